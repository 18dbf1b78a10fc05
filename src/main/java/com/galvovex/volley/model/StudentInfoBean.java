/*
 * Holds one student's identity and login details as plain string fields, each with its own getter
 * and setter. Every field starts as null until it is set. Because the class implements
 * Serializable, a whole instance can be written out and read back through Java serialization.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/**
 * 类说明：学生信息
 * 
 */
public class StudentInfoBean implements Serializable {

	private String stuid;// [String] 学生ID
	private String stuName;// [String] 学生姓名（真实姓名）
	private String stuNum;// [String] 学号
	private String stuTestNum;// [String] 准考证号
	private String stuPwd;// [String] 登录密码
	/**
	 * schcode ties the student to a school by its ID only. Nothing here checks that the school
	 * exists or matches the other fields.
	 */
	private String schcode;// [String] 学校ID
	/**
	 * The login name is stored apart from the real name, the student number and the
	 * student-register number. Each is set on its own, and nothing here keeps them consistent.
	 */
	private String stuLoginname;// [String]登录名
	private String stuCardid;// [String]学籍号
	/**
	 * Both pinyin fields are values supplied by callers. Neither is computed from stuName here, so
	 * changing the name leaves them as they were.
	 */
	private String pinyinFirst;// [String]拼音首字母
	private String pinyinAll;// [String]全拼

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStuNum() {
		return stuNum;
	}

	public void setStuNum(String stuNum) {
		this.stuNum = stuNum;
	}

	public String getStuTestNum() {
		return stuTestNum;
	}

	public void setStuTestNum(String stuTestNum) {
		this.stuTestNum = stuTestNum;
	}

	public String getStuPwd() {
		return stuPwd;
	}

	public void setStuPwd(String stuPwd) {
		this.stuPwd = stuPwd;
	}

	public String getSchcode() {
		return schcode;
	}

	public void setSchcode(String schcode) {
		this.schcode = schcode;
	}

	public String getStuLoginname() {
		return stuLoginname;
	}

	public void setStuLoginname(String stuLoginname) {
		this.stuLoginname = stuLoginname;
	}

	public String getStuCardid() {
		return stuCardid;
	}

	public void setStuCardid(String stuCardid) {
		this.stuCardid = stuCardid;
	}

	public String getPinyinFirst() {
		return pinyinFirst;
	}

	public void setPinyinFirst(String pinyinFirst) {
		this.pinyinFirst = pinyinFirst;
	}

	public String getPinyinAll() {
		return pinyinAll;
	}

	public void setPinyinAll(String pinyinAll) {
		this.pinyinAll = pinyinAll;
	}

}
