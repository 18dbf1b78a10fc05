/*
 * Describes one textbook version: names, subject id and name, publisher, author, version short
 * name and description, display order, plus two String flags for answer completeness and usage
 * scope. It holds values only, and no method interprets the flags.
 */
package com.galvovex.volley.model;

/** 教材版本*/
public class BookTraining {
	private static final long serialVersionUID = 6901746048787376160L;
	/** 教材名称*/
	private String bookTrainingName;
	/** 学科id*/
	private String guuid;
	/** 教材简称*/
	private String kemuShort;
	/** 出版社*/
	private String publisher;
	/** 作者*/
	private String author;
	/** 版本简称*/
	private String versionShort;
	/** 版本介绍*/
	private String versionDesc;
	/** 显示顺序*/
	private Integer showIndex;
	/** 学科名称*/
	private String kemuName;

	/** 是否全部节点都有标准答案 此版本下所有子节点都为1视为有标准答案 0未设置 不支持在线批阅*/
	private String allViewFlg;

	/** 此版本使用范围标识( 0 校外可用 1 校内可用) */
	private String elecFlg;
	
	public void setGuuid(String guuid) {
		this.guuid = guuid;
	}

	public String getGuuid() {
		return guuid;
	}
	public String getBookTrainingName() {
		return bookTrainingName;
	}
	public void setBookTrainingName(String bookTrainingName) {
		this.bookTrainingName = bookTrainingName;
	}
	public String getKemuShort() {
		return kemuShort;
	}
	public void setKemuShort(String kemuShort) {
		this.kemuShort = kemuShort;
	}
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getVersionShort() {
		return versionShort;
	}
	public void setVersionShort(String versionShort) {
		this.versionShort = versionShort;
	}
	public String getVersionDesc() {
		return versionDesc;
	}
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
	public Integer getShowIndex() {
		return showIndex;
	}
	/**
	 * showIndex is an Integer, so it can be null, and ordering code that unboxes it must handle
	 * that.
	 */
	public void setShowIndex(Integer showIndex) {
		this.showIndex = showIndex;
	}
	public String getKemuName() {
		return kemuName;
	}
	public void setKemuName(String kemuName) {
		this.kemuName = kemuName;
	}
	public String getAllViewFlg() {
		return allViewFlg;
	}
	/**
	 * allViewFlg and elecFlg are held as Strings, so checks go through equals on the codes noted
	 * at the fields, such as "1", and a null flag matches none of them.
	 */
	public void setAllViewFlg(String allViewFlg) {
		this.allViewFlg = allViewFlg;
	}

	public String getElecFlg() {
		return elecFlg;
	}

	public void setElecFlg(String elecFlg) {
		this.elecFlg = elecFlg;
	}
}
