/*
 * Describes one child question under a parent question shell, whose id it carries in queUUID next
 * to its own subQueUUID. It also holds display text, answer text, ordering, blank count, score
 * rate and a list of AnswerOptionDto entries. It is the element type of the quesion list in
 * QuestionInfo. Every field is private and reached through a plain getter and setter with no
 * checks, so any value, null included, is stored as given.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 *  临时传输命题对象
 */
public class QuestionChild {
    /**
     * The audit fields are kept as Strings, so times are neither parsed nor validated here;
     * callers read back whatever format was written.
     */
    private String createUser;

    private String createTime;

    private String updateUser;

    private String updateTime;
    /**
     * <p>题目子球UUID</p>
     */
    private String subQueUUID;

    /**
     * <p>题目壳UUID</p>
     */
    private String queUUID;

    /**
     * <p>选择题类型</p>
     * <p>Q_CHOICE1：单选</p>
     * <p>Q_CHOICE2：判断</p>
     * <p>Q_CHOICE3：复合</p>
     * <p>Q_FILLIN1：填空</p>
     * <p>Q_CALC1：计算</p>
     */
    private int queTypeIndex;

    /**
     * <p>显示题目信息</p>
     */
    private String queInfoShow;
    /**
     * <p>题目显示顺序</p>
     */
    private int queShowIndex;

    /**
     * <p>填空个数</p>
     */
    private int blandNum;

    /**
     * tngCaseUUID is held as an opaque string and is not checked against queUUID or subQueUUID.
     */
    private String tngCaseUUID;
    /**
     * <p>选项列表</p>
     */
    private List<AnswerOptionDto> optionNameCountList;
    private String queAnsShow;
    /**
     * scoreRate is a primitive double, so an unset rate reads 0.0, the same as a real rate of
     * zero.
     */
    private double scoreRate;
    private String subQueNumShow;
    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSubQueUUID() {
        return subQueUUID;
    }

    public void setSubQueUUID(String subQueUUID) {
        this.subQueUUID = subQueUUID;
    }

    public String getQueUUID() {
        return queUUID;
    }

    public void setQueUUID(String queUUID) {
        this.queUUID = queUUID;
    }

    public String getQueInfoShow() {
        return queInfoShow;
    }

    public void setQueInfoShow(String queInfoShow) {
        this.queInfoShow = queInfoShow;
    }

    /**
     * The index is a primitive int here, while QuestionInfo keeps queShowIndex as a String and
     * RsSubQueDto keeps it as an Integer. Copying between them needs a conversion, and unboxing a
     * null Integer throws NullPointerException.
     */
    public int getQueShowIndex() {
        return queShowIndex;
    }

    public void setQueShowIndex(int queShowIndex) {
        this.queShowIndex = queShowIndex;
    }

    public int getBlandNum() {
        return blandNum;
    }

    public void setBlandNum(int blandNum) {
        this.blandNum = blandNum;
    }

    public String getTngCaseUUID() {
        return tngCaseUUID;
    }

    public void setTngCaseUUID(String tngCaseUUID) {
        this.tngCaseUUID = tngCaseUUID;
    }

    public List<AnswerOptionDto> getOptionNameCountList() {
        return optionNameCountList;
    }

    public void setOptionNameCountList(List<AnswerOptionDto> optionNameCountList) {
        this.optionNameCountList = optionNameCountList;
    }

    public String getQueAnsShow() {
        return queAnsShow;
    }

    public void setQueAnsShow(String queAnsShow) {
        this.queAnsShow = queAnsShow;
    }

    public int getQueTypeIndex() {
        return queTypeIndex;
    }

    public void setQueTypeIndex(int queTypeIndex) {
        this.queTypeIndex = queTypeIndex;
    }

	public String getSubQueNumShow() {
		return subQueNumShow;
	}

	public void setSubQueNumShow(String subQueNumShow) {
		this.subQueNumShow = subQueNumShow;
	}

	public double getScoreRate() {
		return scoreRate;
	}

	public void setScoreRate(double scoreRate) {
		this.scoreRate = scoreRate;
	}

}
