/*
 * Collects a case's identifiers, names, book and chapter references, several String flags, a
 * level, a type, a Float score and a long update time in a serializable mutable bean. Each
 * accessor reads or writes its field directly; no value is derived or validated. The wrapper-typed
 * fields (Integer grade and arts, Float tngScore) may be null, whereas the primitive updateTime
 * reads 0 until set.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java serialization computes one from the class structure, so
 * adding, removing or retyping members changes it, and objects written under the earlier structure
 * fail to read back with InvalidClassException.
 */
public class HwTrainingCaseDto implements Serializable {

    private String tngCaseUuid;
    private String schoolUuid;

    private String tngCaseName;
    private String kemuName;
    private String kemuShort;
    private Integer grade;
    private Integer arts;

    private String bookUuid;
    private String bookName;
    private String chapterUuid;
    private String chapterName;

    /**
     * These flag fields are Strings, not booleans, so testing them is a string comparison, and a
     * null flag differs from every set value.
     */
    private String scoreCheckFlg;
    private String ansPageSaveFlg;

    private String ansPageAsmFlg;

    private String tngCaseLvl;
    private String tngType;
    /**
     * Float rather than float, so the score can be absent; unboxing it into a float while it is
     * null throws NullPointerException.
     */
    private Float tngScore;

    private long updateTime;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getScoreCheckFlg() {
        return scoreCheckFlg;
    }

    public void setScoreCheckFlg(String scoreCheckFlg) {
        this.scoreCheckFlg = scoreCheckFlg;
    }

    public String getAnsPageSaveFlg() {
        return ansPageSaveFlg;
    }

    public void setAnsPageSaveFlg(String ansPageSaveFlg) {
        this.ansPageSaveFlg = ansPageSaveFlg;
    }

    public String getTngCaseUuid() {
        return tngCaseUuid;
    }

    public void setTngCaseUuid(String tngCaseUuid) {
        this.tngCaseUuid = tngCaseUuid;
    }

    public String getTngCaseName() {
        return tngCaseName;
    }

    public void setTngCaseName(String tngCaseName) {
        this.tngCaseName = tngCaseName;
    }

    public Integer getArts() {
        return arts;
    }

    public void setArts(Integer arts) {
        this.arts = arts;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getKemuShort() {
        return kemuShort;
    }

    public void setKemuShort(String kemuShort) {
        this.kemuShort = kemuShort;
    }

    public String getKemuName() {
        return kemuName;
    }

    public void setKemuName(String kemuName) {
        this.kemuName = kemuName;
    }

    public String getAnsPageAsmFlg() {
        return ansPageAsmFlg;
    }

    public void setAnsPageAsmFlg(String ansPageAsmFlg) {
        this.ansPageAsmFlg = ansPageAsmFlg;
    }

    public String getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(String bookUuid) {
        this.bookUuid = bookUuid;
    }

    public String getChapterUuid() {
        return chapterUuid;
    }

    public void setChapterUuid(String chapterUuid) {
        this.chapterUuid = chapterUuid;
    }

    public String getTngCaseLvl() {
        return tngCaseLvl;
    }

    public void setTngCaseLvl(String tngCaseLvl) {
        this.tngCaseLvl = tngCaseLvl;
    }

    public Float getTngScore() {
        return tngScore;
    }

    public void setTngScore(Float tngScore) {
        this.tngScore = tngScore;
    }

    public String getSchoolUuid() {
        return schoolUuid;
    }

    public void setSchoolUuid(String schoolUuid) {
        this.schoolUuid = schoolUuid;
    }

    public String getTngType() {
        return tngType;
    }

    public void setTngType(String tngType) {
        this.tngType = tngType;
    }
}
