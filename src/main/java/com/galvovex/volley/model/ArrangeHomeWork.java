/*
 * Carries one assignable case for a list: its uuid, name, difficulty and two int state flags.
 */
package com.galvovex.volley.model;

/** 布置作业*/
public class ArrangeHomeWork {
	private String tngCaseUuid;//训练案例UUID
	private String tngCaseName;//训练案例名称
	private String tngCaseLvl;//案例难度
	/**
	 * Both flags default to 0 on a new instance, which the codes beside them map to the favourited
	 * and scanned states until a setter changes them.
	 */
	private int flag;//是否被收藏 0收藏 1没有被收藏
	private int scanFlg;//是否扫描了 0 扫描  1还没呢
	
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
	
	public String getTngCaseLvl() {
		return tngCaseLvl;
	}
	public void setTngCaseLvl(String tngCaseLvl) {
		this.tngCaseLvl = tngCaseLvl;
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
