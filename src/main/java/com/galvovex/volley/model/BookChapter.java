/*
 * Represents one node of a textbook's chapter tree, linked upward through parentChapterUuid, with
 * lvl for depth, leafFlg marking leaves and showIndex for sibling order.
 */
package com.galvovex.volley.model;

/** 教材章节*/
public class BookChapter {
	/** 章节显示顺序*/
	private int showIndex;
	
	/** 作业标识*/
	private String trainingFlg;
	
	/** 教材ID*/
	private String bookUuid;
	/** 章节ID*/
	private String chapterUuid;
	/** 上级章节ID*/
	private String parentChapterUuid;
	/** 章节名称*/
	private String chapterName;
	/** 末级节点标志*/
	private String leafFlg;
	/** 层级*/
	private Integer lvl;
	/**
	 * trainingFlg is kept as an opaque String code, and this class attaches no meaning to it.
	 */
	public String getTrainingFlg() {
		return trainingFlg;
	}
	public void setTrainingFlg(String trainingFlg) {
		this.trainingFlg = trainingFlg;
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
	public String getParentChapterUuid() {
		return parentChapterUuid;
	}
	public void setParentChapterUuid(String parentChapterUuid) {
		this.parentChapterUuid = parentChapterUuid;
	}
	public int getShowIndex() {
		return showIndex;
	}
	/**
	 * Takes an Integer but stores into an int, so passing null throws NullPointerException on
	 * unboxing; getShowIndex therefore returns 0 until set, never null.
	 */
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
	/**
	 * Unlike showIndex, lvl stays an Integer and is null until set.
	 */
	public Integer getLvl() {
		return lvl;
	}
	public void setLvl(Integer lvl) {
		this.lvl = lvl;
	}
}
