/*
 * Describes one sub-question of a stored question stem: its own id and the stem's queUuid, score,
 * counts, ordering, type markers, the raw and display question and answer text, and number text.
 * ResQuestionStoreDto holds a list of these in questionList. Every accessor is a plain get or set,
 * so the display fields are not built from queInfo or queAns here and hold only what a setter
 * wrote.
 */
package com.galvovex.volley.model;

/**
 * 临时传输Model
 */
public class RsSubQueDto {
    /**
     * <p>id</p>
     */
    private String subQueUuid;
    /**
     * queUuid points back to the parent stem; the class does not check that it matches the
     * RsQueDto it is listed under.
     */
    private String queUuid;

    /**
     * initScore is a boxed Float that is null until set; unboxing a null score into a float throws
     * NullPointerException.
     */
    private Float initScore;

    /**
     * <p>空数</p>
     */
    private Integer blankNum;

    /**
     * queShowIndex is an Integer, so sorting sub-questions with
     * Comparator.comparing(RsSubQueDto::getQueShowIndex) throws NullPointerException if any entry
     * has no index.
     */
    private Integer queShowIndex;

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
     * queTypeIndex, queType and editQueType are three separate Integers, and no link between them
     * is enforced.
     */
    private Integer queTypeIndex;

    /**
     * <p>题目类型</p>
     */
    private Integer editQueType;

    /**
     * optNum and blankNum are stored as given; nothing ties optNum to the options in queInfoShow
     * or blankNum to the blanks in queInfo.
     */
    private Integer optNum;

    private String kemuShort;

    /**
     * <p>题目信息</p>
     */
    private String queInfo;

    /**
     * <p>题目显示的信息</p>
     * <p> String.Format("题目：{0}
     * 选项列表：
     * {1}
     */
    private String queInfoShow;

    /**
     * <p>答案</p>
     */
    private String queAns;


    /**
     * <p>答案显示的内容</p>
     * <p> String.Format("正确答案：
     * {0}
     */
    private String queAnsShow;

    /**
     * <p>题号显示</p>
     * 显示专用
     */
    private String subQueNumShow;
    public String getSubQueUuid() {
        return subQueUuid;
    }

    public void setSubQueUuid(String subQueUuid) {
        this.subQueUuid = subQueUuid;
    }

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

    public Integer getQueShowIndex() {
        return queShowIndex;
    }

    public void setQueShowIndex(Integer queShowIndex) {
        this.queShowIndex = queShowIndex;
    }

    public String getQueInfo() {
        return queInfo;
    }

    public void setQueInfo(String queInfo) {
        this.queInfo = queInfo;
    }

    public String getQueInfoShow() {
        return queInfoShow;
    }

    public void setQueInfoShow(String queInfoShow) {
        this.queInfoShow = queInfoShow;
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

    public Float getInitScore() {
        return initScore;
    }

    public void setInitScore(Float initScore) {
        this.initScore = initScore;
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

    public Integer getEditQueType() {
        return editQueType;
    }

    public void setEditQueType(Integer editQueType) {
        this.editQueType = editQueType;
    }

	public String getSubQueNumShow() {
		return subQueNumShow;
	}

	public void setSubQueNumShow(String subQueNumShow) {
		this.subQueNumShow = subQueNumShow;
	}
}
