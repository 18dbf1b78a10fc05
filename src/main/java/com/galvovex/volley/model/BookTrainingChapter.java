/*
 * Describes one chapter node of a textbook version together with its teacher-facing progress:
 * question count, input and mark review flags and counts, the teacher's name and login id, and
 * input and mark completion flags. It is Serializable with a fixed serialVersionUID and has only
 * getters and setters.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/** 教材章节*/
public class BookTrainingChapter implements Serializable {
	/**
	 * Because the id is fixed, adding or removing fields keeps older serialized forms readable,
	 * with absent fields left at their defaults. Changing the type of an existing field still
	 * makes them fail to load.
	 */
	private static final long serialVersionUID = 8774940744356304634L;
	/** 章节显示顺序*/
	private Integer showIndex;
	/** 教材ID*/
	private String bookTrainingUuid;
	/** 教材章节UUID*/
	private String guuid;
	/** 章节ID*/
	private String bookChapterUuid;
	/** 上级章节ID*/
	private String parentChapterUuid;
	/** 章节名称*/
	private String chapterName;
	/** 末级节点标志*/
	private String leafFlg;
	/** 层级*/
	private Integer lvl;
	/** 上级节点*/
	private String pChapterUuid;
	/** 题量*/
	private Integer queNum;

	/** 输入重复标志*/
	private String inputReviewFlg;

	/** 批阅重复标志*/
	private String markReviewFlg;

	/** 输入重复数*/
	private Integer inputReviewNum;

	/** 批阅重复数*/
	private Integer markReviewNum;

	/** 老师名称*/
	private String userName;
	
	/** 老师登陆ID*/
	private String loginId;
	
	/** 输入完成情况标识 0 未输入完成 1 输入完成 */
	private String inputFlg;
	
	/** 批阅完成情况标识 0 未批阅完成 1 批阅完成 */
	private String markFlg;

	public void setGuuid(String guuid) {
		this.guuid = guuid;
	}

	public String getGuuid() {
		return guuid;
	}
	public String getBookTrainingUuid() {
		return bookTrainingUuid;
	}
	public void setBookTrainingUuid(String bookTrainingUuid) {
		this.bookTrainingUuid = bookTrainingUuid;
	}
	public String getParentChapterUuid() {
		return parentChapterUuid;
	}
	public void setParentChapterUuid(String parentChapterUuid) {
		this.parentChapterUuid = parentChapterUuid;
	}
	public Integer getShowIndex() {
		return showIndex;
	}
	public void setShowIndex(Integer showIndex) {
		this.showIndex = showIndex;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getLeafFlg() {
		return leafFlg;
	}
	public void setLeafFlg(String leafFlg) {
		this.leafFlg = leafFlg;
	}
	public Integer getLvl() {
		return lvl;
	}
	public void setLvl(Integer lvl) {
		this.lvl = lvl;
	}
	/**
	 * The lowercase p in getpChapterUuid and setpChapterUuid makes JavaBeans introspection report
	 * the property as pChapterUuid; renaming to getPChapterUuid would make it PChapterUuid
	 * instead.
	 */
	public String getpChapterUuid() {
		return pChapterUuid;
	}
	/**
	 * pChapterUuid and parentChapterUuid are independent fields, and setting one never updates the
	 * other.
	 */
	public void setpChapterUuid(String pChapterUuid) {
		this.pChapterUuid = pChapterUuid;
	}
	public String getBookChapterUuid() {
		return bookChapterUuid;
	}
	public void setBookChapterUuid(String bookChapterUuid) {
		this.bookChapterUuid = bookChapterUuid;
	}
	/**
	 * Every count here is an Integer, null until set, so unboxing an unset count into an int
	 * throws NullPointerException.
	 */
	public Integer getQueNum() {
		return queNum;
	}
	public void setQueNum(Integer queNum) {
		this.queNum = queNum;
	}

	public String getInputReviewFlg() {
		return inputReviewFlg;
	}

	public void setInputReviewFlg(String inputReviewFlg) {
		this.inputReviewFlg = inputReviewFlg;
	}

	public String getMarkReviewFlg() {
		return markReviewFlg;
	}

	public void setMarkReviewFlg(String markReviewFlg) {
		this.markReviewFlg = markReviewFlg;
	}

	public Integer getInputReviewNum() {
		return inputReviewNum;
	}

	public void setInputReviewNum(Integer inputReviewNum) {
		this.inputReviewNum = inputReviewNum;
	}

	public Integer getMarkReviewNum() {
		return markReviewNum;
	}

	public void setMarkReviewNum(Integer markReviewNum) {
		this.markReviewNum = markReviewNum;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * inputFlg and markFlg are compared as Strings against "0" or "1", and any other value,
	 * including null, is neither state.
	 */
	public String getInputFlg() {
		return inputFlg;
	}

	public void setInputFlg(String inputFlg) {
		this.inputFlg = inputFlg;
	}

	public String getMarkFlg() {
		return markFlg;
	}

	public void setMarkFlg(String markFlg) {
		this.markFlg = markFlg;
	}


}
