/*
 * Bundles a list of ResQuestionStoreDto, each with its own RsSubQueDto list, together with
 * tngCaseUuid and a chapter UUID, so that several questions travel in one object.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 * <p>保存用Dto</p>
 */
public class SaveMultiTngQueDto {
    private String tngCaseUuid;

    /**
     * <p>训练目录大纲UUID</p>
     */
    private String bookTrainingChapterUuid;

    /**
     * <p>题目列表</p>
     */
    private List<ResQuestionStoreDto> queList;


    public String getTngCaseUuid() {
        return tngCaseUuid;
    }

    public void setTngCaseUuid(String tngCaseUuid) {
        this.tngCaseUuid = tngCaseUuid;
    }

    public String getBookTrainingChapterUuid() {
        return bookTrainingChapterUuid;
    }

    public void setBookTrainingChapterUuid(String bookTrainingChapterUuid) {
        this.bookTrainingChapterUuid = bookTrainingChapterUuid;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until setQueList is called.
     */
    public List<ResQuestionStoreDto> getQueList() {
        return queList;
    }

    public void setQueList(List<ResQuestionStoreDto> queList) {
        this.queList = queList;
    }
}
