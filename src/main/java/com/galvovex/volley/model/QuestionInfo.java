/*
 * Carries one parent question's identity, type, ordering, grouping, display text and doneFlg, with
 * its child questions held as a list of QuestionChild in quesion. QuestionAccuracy and
 * StuAnsPaperQuesDto extend it to add statistics and per-student results. Every accessor is a
 * plain get or set, so nothing here keeps queType and queTypeIndex consistent or ties blankNum to
 * the children.
 */
package com.galvovex.volley.model;

import java.io.Serializable;
import java.util.List;

public class QuestionInfo implements Serializable {

    /**
     * <p>出题人</p>
     */
    private String createUser;
    /**
     * <p>出题时间</p>
     */
    private String createTime;
    /**
     * <p>更新人</p>
     */
    private String updateUser;

    /**
     * <p>题目壳UUID</p>
     */
    private String queUUID;

    /**
     * <p>题目类型</p>
     * <p>Q_CHOICE：选择题</p>
     * <p>Q_CHOICE1：单选</p>
     * <p>Q_CHOICE2：判断</p>
     * <p>Q_CHOICE3：复合</p>
     * <p>Q_FILLIN：填空题</p>
     * <p>Q_FILLIN1：填空</p>
     * <p>Q_ANSWER：解答题</p>
     * <p>Q_CALC：计算题</p>
     * <p>Q_CALC1：计算</p>
     */
    private String queType;

    /**
     * <p>题目类型Index</p>
     * 显示专用
     * <p>Q_CHOICE：选择题</p>
     * <p>Q_CHOICE1：单选</p>
     * <p>Q_CHOICE2：判断</p>
     * <p>Q_CHOICE3：复合</p>
     * <p>Q_FILLIN：填空题</p>
     * <p>Q_FILLIN1：填空</p>
     * <p>Q_ANSWER：解答题</p>
     * <p>Q_CALC：计算题</p>
     * <p>Q_CALC1：计算</p>
     */
    private int queTypeIndex;

    /**
     * <p>父题目显示顺序</p>
     */
    private String queShowIndex;

    /**
     * 分组排序序号
     */
    private Integer groupOrderIndex;

    /**
     * <p>题号显示</p>
     * 显示专用
     */
    private String queNumShow;

    /**
     * <p>填空个数</p>
     * 非Q_FILLIN1 userd为null
     */
    private String blankNum;

    /**
     * <p>题干显示信息</p>
     */
    private String queTrunkShow;

    /**
     * <p>答案显示信息</p>
     */
    private String queAnsShow;

    /**
     * <p>解题思路显示信息</p>
     */
    private String queThinkShow;

    /**
     * <p>小球列表</p>
     * <p>QuestionChild 添加使用</p>
     */
    private List<QuestionChild> quesion;

    /**
     * doneFlg is a primitive int that reads 0 when never set; the class gives no meaning to any
     * particular value.
     */
    private int doneFlg;

    /**
     * 分组ID
     */
    private String queGroupUuid;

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

    public String getQueUUID() {
        return queUUID;
    }

    public void setQueUUID(String queUUID) {
        this.queUUID = queUUID;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    /**
     * queTypeIndex is a primitive int set independently of the String queType, so a caller
     * changing one must update the other itself.
     */
    public int getQueTypeIndex() {
        return queTypeIndex;
    }

    public void setQueTypeIndex(int queTypeIndex) {
        this.queTypeIndex = queTypeIndex;
    }

    /**
     * queShowIndex is a String here, so ordering by it compares text: "10" sorts before "9" unless
     * the values are parsed first.
     */
    public String getQueShowIndex() {
        return queShowIndex;
    }

    public void setQueShowIndex(String queShowIndex) {
        this.queShowIndex = queShowIndex;
    }

    public String getQueNumShow() {
        return queNumShow;
    }

    public void setQueNumShow(String queNumShow) {
        this.queNumShow = queNumShow;
    }

    /**
     * blankNum is also a String and, by its field note, null for types other than Q_FILLIN1. Check
     * it for null before parsing, since Integer.parseInt(null) throws NumberFormatException.
     */
    public String getBlankNum() {
        return blankNum;
    }

    public void setBlankNum(String blankNum) {
        this.blankNum = blankNum;
    }

    public String getQueTrunkShow() {
        return queTrunkShow;
    }

    public void setQueTrunkShow(String queTrunkShow) {
        this.queTrunkShow = queTrunkShow;
    }

    public String getQueAnsShow() {
        return queAnsShow;
    }

    public void setQueAnsShow(String queAnsShow) {
        this.queAnsShow = queAnsShow;
    }

    public String getQueThinkShow() {
        return queThinkShow;
    }

    public void setQueThinkShow(String queThinkShow) {
        this.queThinkShow = queThinkShow;
    }

    /**
     * Returns the stored list itself, not a copy, so adding children through the returned list
     * changes this object.
     */
    public List<QuestionChild> getQuesion() {
        return quesion;
    }

    public void setQuesion(List<QuestionChild> quesion) {
        this.quesion = quesion;
    }

	public int getDoneFlg() {
		return doneFlg;
	}

	public void setDoneFlg(int doneFlg) {
		this.doneFlg = doneFlg;
	}

    public String getQueGroupUuid() {
        return queGroupUuid;
    }

    public void setQueGroupUuid(String queGroupUuid) {
        this.queGroupUuid = queGroupUuid;
    }

    /**
     * groupOrderIndex is a boxed Integer that is null until set; unboxing it into an int then
     * throws NullPointerException.
     */
    public Integer getGroupOrderIndex() {
        return groupOrderIndex;
    }

    public void setGroupOrderIndex(Integer groupOrderIndex) {
        this.groupOrderIndex = groupOrderIndex;
    }
}
