/*
 * Summarizes one assigned case for a class: counts of submitting, total, marked and passing
 * students, scan time and status, book and chapter, subject, the floating-box title setting, case
 * type and mark state. All values are set from outside and returned unchanged, and no method
 * derives one field from another.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so any field change alters the computed id and
 * older serialized forms stop loading.
 */
public class HomeWorkInfo implements Serializable{
	private String tngCaseUUID;//案例ID
	private String tngCaseName;//案例名字
	/**
	 * The student counts are Strings, so arithmetic such as submitted out of total needs
	 * Integer.parseInt on each, which throws on null or non-numeric text; "30" and "45" parse to
	 * 30 of 45.
	 */
	private String submitStuNum;//提交人数
	private String totalStuNum;//一共人数
	private String markedNum;//已经批阅人数
	private String markTotalNum;//批阅达标人数
	private long scanTime;//扫描时间
	private String scanFlg;//批阅状态
	private String classUUID;//classId
	
	private String bookName;//版本名字
	private String bookUUID;//版本id
	private String chapterName;//章节名字
	private String chapterUUID;//章节id
	
	/**
	 * Starts at 0, which by the code beside it means the floating box shows unless a caller sets
	 * 1.
	 */
	private int titleTyp = 0;//是否显示悬浮筐0.显示 1.不显示
	private String titleName;//悬浮筐名字
	private String kemuShort;//科目简称
	private String kemuName;//科目名字
	private String tngType;//证明 导入案例还是选择案例
	private String markState;//批阅状态
	
	
	/**
	 * markedNum's getter sits apart from its setter further down, but the two still pair as one
	 * bean property.
	 */
	public String getMarkedNum() {
		return markedNum;
	}
	public String getMarkState() {
		return markState;
	}
	public void setMarkState(String markState) {
		this.markState = markState;
	}
	public String getTngType() {
		return tngType;
	}
	public void setTngType(String tngType) {
		this.tngType = tngType;
	}
	public int getTitleTyp() {
		return titleTyp;
	}
	public void setTitleTyp(int titleTyp) {
		this.titleTyp = titleTyp;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getTngCaseUUID() {
		return tngCaseUUID;
	}
	public void setTngCaseUUID(String tngCaseUUID) {
		this.tngCaseUUID = tngCaseUUID;
	}
	public String getTngCaseName() {
		return tngCaseName;
	}
	public void setTngCaseName(String tngCaseName) {
		this.tngCaseName = tngCaseName;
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
	public String getScanFlg() {
		return scanFlg;
	}
	/**
	 * scanFlg and markState are both free Strings here, and nothing ties one to the other.
	 */
	public void setScanFlg(String scanFlg) {
		this.scanFlg = scanFlg;
	}
	public long getScanTime() {
		return scanTime;
	}
	/**
	 * scanTime is a long that stays 0 until set.
	 */
	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}
	public String getClassUUID() {
		return classUUID;
	}
	public void setClassUUID(String classUUID) {
		this.classUUID = classUUID;
	}
	public String getSubmitStuNum() {
		return submitStuNum;
	}
	public void setSubmitStuNum(String submitStuNum) {
		this.submitStuNum = submitStuNum;
	}
	public String getTotalStuNum() {
		return totalStuNum;
	}
	public void setTotalStuNum(String totalStuNum) {
		this.totalStuNum = totalStuNum;
	}
	public void setMarkedNum(String markedNum) {
		this.markedNum = markedNum;
	}
	public String getMarkTotalNum() {
		return markTotalNum;
	}
	public void setMarkTotalNum(String markTotalNum) {
		this.markTotalNum = markTotalNum;
	}
	public String getBookUUID() {
		return bookUUID;
	}
	public void setBookUUID(String bookUUID) {
		this.bookUUID = bookUUID;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getChapterUUID() {
		return chapterUUID;
	}
	public void setChapterUUID(String chapterUUID) {
		this.chapterUUID = chapterUUID;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	

	
	
}
