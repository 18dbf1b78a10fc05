/*
 * Holds one question stem as stored: ids, school, importer and import date, score, counts,
 * difficulty, the raw and display forms of trunk, answer and reasoning, and several type and state
 * markers. ResQuestionStoreDto extends it, and RsSubQueDto mirrors many of its fields for
 * sub-questions. The class only stores values and never derives a display form from a raw one, so
 * a caller that changes queTrunk must also set queTrunkShow.
 */
package com.galvovex.volley.model;

import java.util.Date;

/**
 * 题干信息
 */
public class RsQueDto   {
    /**
     * queUuid and sourceQueUuid are independent strings; nothing here requires either one to be
     * set or the two to differ.
     */
    private String queUuid;

    private String sourceQueUuid;

    /**
     * <p>题目类型(Tab页使用状态)(0为未在编辑，1为编辑中)</p>
     */
    private String editFlg;

    /**
     * <p>题目类型(手写卡编辑中发现)</p>
     */
    private String cardQueType;

    /**
     * <p>题目类型（题目编辑区显示）</p>
     */
    private Integer editQueType;

    private String schoolUuid;

    /**
     * <p>最初设定时的分数</p>
     */
    private Float initScore;

    /**
     * <p>导入的老师</p>
     */
    private String impPerUuid;

    /**
     * <p>导入时间</p>
     */
    private Date impDate;

    /**
     * <p>0 未删除(正常) ，1删除</p>
     */
    private String delFlg;

    /**
     * blankNum and optNum are boxed Integers that are null until set, so code that sums or
     * compares them must check for null before unboxing.
     */
    private Integer blankNum;

    private Integer optNum;

    /**
     * kemuShort is stored as given and also exists on RsSubQueDto, where the two values are set
     * independently.
     */
    private String kemuShort;

    /**
     * <p>难易度</p>
     */
    private Integer easyLvl;

    /**
     * <p>题干</p>
     */
    private String queTrunk;

    /**
     * <p>答案</p>
     */
    private String queAns;

    /**
     * <p>思路</p>
     */
    private String queThink;

    /**
     * <p>题干显示的内容</p>
     * <p> String.Format("题干：{0}
     * 选项列表：
     * {1}
     */
    private String queTrunkShow;


    /**
     * <p>答案显示的内容</p>
     * <p> String.Format("正确答案：
     * {0}
     */
    private String queAnsShow;

    /**
     * <p>思路显示的内容</p>
     * <p>String.Format("解题思路：
     * {0}
     */
    private String queThinkShow;

    /**
     * <p>题目类型</p>
     * <p>Q_CHOICE 选择题</p>
     * <p>Q_CHOICE1 单项选择</p>
     * <p>Q_CHOICE2 判断选择</p>
     * <p>Q_CHOICE3 复合选择</p>
     * <p>Q_FILLIN 填空题</p>
     * <p>Q_FILLIN1 填空</p>
     * <p>Q_ANSWER 解答题</p>
     * <p>Q_ANSWER 计算题</p>
     * <p>Q_CALC1 计算</p>
     */
    private Integer queType;
    /**
     * queTypeIndex is set separately from queType and editQueType, and nothing here keeps the
     * three consistent.
     */
    private Integer queTypeIndex;



    public String getQueUuid() {
        return queUuid;
    }

    public void setQueUuid(String queUuid) {
        this.queUuid = queUuid;
    }

    public String getKemuShort() {
        return kemuShort;
    }

    public void setKemuShort(String kemuShort) {
        this.kemuShort = kemuShort;
    }

    public String getQueTrunk() {
        return queTrunk;
    }

    public void setQueTrunk(String queTrunk) {
        this.queTrunk = queTrunk;
    }

    public String getQueTrunkShow() {
        return queTrunkShow;
    }

    public void setQueTrunkShow(String queTrunkShow) {
        this.queTrunkShow = queTrunkShow;
    }

    public Integer getQueType() {
        return queType;
    }

    public void setQueType(Integer queType) {
        this.queType = queType;
    }

    public Integer getQueTypeIndex() {
        return queTypeIndex;
    }

    public void setQueTypeIndex(Integer queTypeIndex) {
        this.queTypeIndex = queTypeIndex;
    }

    public String getQueAns() {
        return queAns;
    }

    public void setQueAns(String queAns) {
        this.queAns = queAns;
    }

    public String getQueAnsShow() {
        return queAnsShow;
    }

    public void setQueAnsShow(String queAnsShow) {
        this.queAnsShow = queAnsShow;
    }

    public String getQueThink() {
        return queThink;
    }

    public void setQueThink(String queThink) {
        this.queThink = queThink;
    }

    public String getQueThinkShow() {
        return queThinkShow;
    }

    public void setQueThinkShow(String queThinkShow) {
        this.queThinkShow = queThinkShow;
    }

    /**
     * easyLvl is stored without a range check; any Integer, null included, is accepted.
     */
    public Integer getEasyLvl() {
        return easyLvl;
    }

    public void setEasyLvl(Integer easyLvl) {
        this.easyLvl = easyLvl;
    }

    public Integer getOptNum() {
        return optNum;
    }

    public void setOptNum(Integer optNum) {
        this.optNum = optNum;
    }

    public Integer getBlankNum() {
        return blankNum;
    }

    public void setBlankNum(Integer blankNum) {
        this.blankNum = blankNum;
    }

    /**
     * delFlg is text whose note names "0" for normal and "1" for deleted, but the setter accepts
     * any string, so test it with "1".equals(flag), which also tolerates null.
     */
    public String getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    /**
     * Returns the stored java.util.Date itself; Date is mutable, so calling setTime on the result
     * changes this object's import date.
     */
    public Date getImpDate() {
        return impDate;
    }

    public void setImpDate(Date impDate) {
        this.impDate = impDate;
    }

    public String getSourceQueUuid() {
        return sourceQueUuid;
    }

    public void setSourceQueUuid(String sourceQueUuid) {
        this.sourceQueUuid = sourceQueUuid;
    }

    public String getImpPerUuid() {
        return impPerUuid;
    }

    public void setImpPerUuid(String impPerUuid) {
        this.impPerUuid = impPerUuid;
    }

    /**
     * initScore is a Float that may be null; float score = getInitScore() throws
     * NullPointerException when it was never set.
     */
    public Float getInitScore() {
        return initScore;
    }

    public void setInitScore(Float initScore) {
        this.initScore = initScore;
    }


    public String getSchoolUuid() {
        return schoolUuid;
    }

    public void setSchoolUuid(String schoolUuid) {
        this.schoolUuid = schoolUuid;
    }

    public Integer getEditQueType() {
        return editQueType;
    }

    public void setEditQueType(Integer editQueType) {
        this.editQueType = editQueType;
    }



    /**
     * editFlg holds the note's "0" (not being edited) or "1" (being edited) as text and, like
     * delFlg, is not checked on set.
     */
    public String getEditFlg() {
        return editFlg;
    }

    public void setEditFlg(String editFlg) {
        this.editFlg = editFlg;
    }

    public String getCardQueType() {
        return cardQueType;
    }

    public void setCardQueType(String cardQueType) {
        this.cardQueType = cardQueType;
    }
}
