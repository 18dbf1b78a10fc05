/*
 * Holds one student's marking data for a single question: identity fields, the selected options in
 * markOptList, the answer images in blockImgList, and the teacher's mark track and remark text. It
 * is a plain property bag with no logic, so values are read back exactly as set. Reference fields
 * stay null until a setter is called, and nothing is validated.
 */
package com.galvovex.volley.model;

import java.util.List;

public class AnsPaperQuesStu {
	
	/** 学生ID*/
	private String stuId;
	
	/** 学生姓名*/
	private String stuName;
	
	/** 选择题操作答案*/
	private List<MarkOpt> markOptList;
	
	/** 题图片*/
	private List<BlockImg> blockImgList;
	
	/** 学生学号*/
	private String stuNum;
	
	/** 班级ID*/
	private String classId;
	
	/** 批阅信息*/
	private String postilTrack;
	
	/** 评语*/
	private String postilContent;
	
	/** 学生作业UUID*/
	private String stuJobUUID;
	
	/** 班级作业UUID*/
	private String classJobUUID;


	public String getStuId() {
		return stuId;
	}

	public void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public List<MarkOpt> getMarkOptList() {
		return markOptList;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits to that list show through
	 * getMarkOptList.
	 */
	public void setMarkOptList(List<MarkOpt> markOptList) {
		this.markOptList = markOptList;
	}

	public List<BlockImg> getBlockImgList() {
		return blockImgList;
	}

	/**
	 * The blockImgList reference is also kept as given, and null is accepted.
	 */
	public void setBlockImgList(List<BlockImg> blockImgList) {
		this.blockImgList = blockImgList;
	}

	public String getStuNum() {
		return stuNum;
	}

	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getStuJobUUID() {
		return stuJobUUID;
	}

	public void setStuJobUUID(String stuJobUUID) {
		this.stuJobUUID = stuJobUUID;
	}

	public String getClassJobUUID() {
		return classJobUUID;
	}

	public void setClassJobUUID(String classJobUUID) {
		this.classJobUUID = classJobUUID;
	}

	public String getPostilTrack() {
		return postilTrack;
	}

	public void setPostilTrack(String postilTrack) {
		this.postilTrack = postilTrack;
	}

	public String getPostilContent() {
		return postilContent;
	}

	public void setPostilContent(String postilContent) {
		this.postilContent = postilContent;
	}
	
}
