/*
 * Groups a marking operation's identifiers, namely stuJobMarkUUID, tngCaseUUID, queUUID,
 * teacherUUID, markOptUUID, stuUUID and classUUID, with a remark and a stuNum, all held as
 * Strings.
 */
package com.galvovex.volley.model;

public class MarkOpt {
	/**
	 * Each field is public, so it can be read or written directly as well as through the
	 * accessors; both routes reach the same storage, and neither validates the value.
	 */
	public String stuJobMarkUUID;
	public String tngCaseUUID;
	public String queUUID;
	public String teacherUUID;
	public String markOptUUID;
	public String remark;
	
	public String stuUUID;
	/**
	 * stuNum is a String, so leading zeros are kept and ordering by it is lexical; for example,
	 * "10" sorts before "9".
	 */
	public String stuNum;
	public String classUUID;
	public String getStuJobMarkUUID() {
		return stuJobMarkUUID;
	}
	public void setStuJobMarkUUID(String stuJobMarkUUID) {
		this.stuJobMarkUUID = stuJobMarkUUID;
	}
	public String getTngCaseUUID() {
		return tngCaseUUID;
	}
	public void setTngCaseUUID(String tngCaseUUID) {
		this.tngCaseUUID = tngCaseUUID;
	}
	public String getQueUUID() {
		return queUUID;
	}
	public void setQueUUID(String queUUID) {
		this.queUUID = queUUID;
	}
	public String getTeacherUUID() {
		return teacherUUID;
	}
	public void setTeacherUUID(String teacherUUID) {
		this.teacherUUID = teacherUUID;
	}
	public String getMarkOptUUID() {
		return markOptUUID;
	}
	public void setMarkOptUUID(String markOptUUID) {
		this.markOptUUID = markOptUUID;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getStuUUID() {
		return stuUUID;
	}
	public void setStuUUID(String stuUUID) {
		this.stuUUID = stuUUID;
	}
	
	
	
	public String getStuNum() {
		return stuNum;
	}
	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}
	public String getClassUUID() {
		return classUUID;
	}
	public void setClassUUID(String classUUID) {
		this.classUUID = classUUID;
	}
	
	
	
}
