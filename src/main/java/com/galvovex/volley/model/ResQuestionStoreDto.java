/*
 * Extends RsQueDto with the data a question needs when it is placed in a stored set: a type name
 * and color, display order and number text, a used marker, tngCaseQueUuid, and its sub-questions
 * as RsSubQueDto entries. SaveMultiTngQueDto carries lists of these objects. All added members are
 * plain accessors over private fields.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 *   临时传输题干Model(包括卷及球数据)
 */
public class ResQuestionStoreDto extends RsQueDto {
    private static final long serialVersionUID = 6489572356309640544L;
    /**
     * <p>题目类型</p>
     */
    private String quesTypeName;

    private String quesTypeColor;

    /**
     * <p>子题目列表</p>
     */
    private List<RsSubQueDto> questionList;


    /**
     * <p>显示题序</p>
     */
    private Integer queShowIndex;
    /**
     * <p>题目序号显示</p>
     */
    private String queNumShow;
    /**
     * 训练中的已使用状态
     */
    private String used;
    /**
     * <p>训练题目外键</p>
     */

    private String tngCaseQueUuid;

    public String getQuesTypeName() {
        return quesTypeName;
    }

    public void setQuesTypeName(String quesTypeName) {
        this.quesTypeName = quesTypeName;
    }

    public String getQuesTypeColor() {
        return quesTypeColor;
    }

    public void setQuesTypeColor(String quesTypeColor) {
        this.quesTypeColor = quesTypeColor;
    }

    public List<RsSubQueDto> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<RsSubQueDto> questionList) {
        this.questionList = questionList;
    }

    /**
     * queShowIndex is declared here as an Integer; RsQueDto has no such field, so this is the only
     * display order a stored question carries.
     */
    public Integer getQueShowIndex() {
        return queShowIndex;
    }

    public void setQueShowIndex(Integer queShowIndex) {
        this.queShowIndex = queShowIndex;
    }

    public String getTngCaseQueUuid() {
        return tngCaseQueUuid;
    }

    public void setTngCaseQueUuid(String tngCaseQueUuid) {
        this.tngCaseQueUuid = tngCaseQueUuid;
    }


    public String getQueNumShow() {
        return queNumShow;
    }

    public void setQueNumShow(String queNumShow) {
        this.queNumShow = queNumShow;
    }

    public String getUsed() {
        return used;
    }

    /**
     * used is a String with no fixed set of values here; any text is stored as given.
     */
    public void setUsed(String used) {
        this.used = used;
    }

}
