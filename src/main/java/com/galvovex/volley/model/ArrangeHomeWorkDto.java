/*
 * Extends the case entry with question count, source type, level name, update time,
 * scoring-standard flag, and book and chapter names. ArrangeHomeWorkLevelDto groups these entries
 * into lists, while this class only stores values.
 */
package com.galvovex.volley.model;

/** 布置作业*/
public class ArrangeHomeWorkDto {
	private String tngCaseUuid;//训练案例UUID
	private String tngCaseName;//训练案例名称
	private String tngCaseLvl;//案例难度id
	private int flag;//是否被收藏 0收藏 1没有被收藏
	private int scanFlg;//是否扫描了 0 扫描  1还没呢
	private int queNum;//该难度练习题数量
	/**
	 * tngType and scoreCheckFlg hold their codes as Strings while flag and scanFlg are ints, so a
	 * check against code 0 is "0".equals(tngType) for the first pair but flag == 0 for the second.
	 */
	private String tngType;//训练类型 0 系统 1 学校 2 收藏
	private String tngCaseLvlName;//难度名字
	/**
	 * updateTime is a long that stays 0 when no time is set, and this class does not fix its unit.
	 */
	private long updateTime;//后台修改案例的时间
	private String scoreCheckFlg;//评分标准是否存在  0 有
	
	
	/** 教材版本*/
	private String bookName;
	
	/** 章称*/
	private String chapterName;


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

	public String getScoreCheckFlg() {
		return scoreCheckFlg;
	}

	public void setScoreCheckFlg(String scoreCheckFlg) {
		this.scoreCheckFlg = scoreCheckFlg;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getTngCaseLvlName() {
		return tngCaseLvlName;
	}

	public void setTngCaseLvlName(String tngCaseLvlName) {
		this.tngCaseLvlName = tngCaseLvlName;
	}

	public String getTngType() {
		return tngType;
	}

	public void setTngType(String tngType) {
		this.tngType = tngType;
	}

	public int getQueNum() {
		return queNum;
	}

	public void setQueNum(int queNum) {
		this.queNum = queNum;
	}

	public String getTngCaseLvl() {
		return tngCaseLvl;
	}

	public void setTngCaseLvl(String tngCaseLvl) {
		this.tngCaseLvl = tngCaseLvl;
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

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getScanFlg() {
		return scanFlg;
	}

	public void setScanFlg(int scanFlg) {
		this.scanFlg = scanFlg;
	}
}
