/*
 * Holds basic class data: name, index, id, school code and grade.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the JVM derives one from the class shape.
 * Any field change alters it, and older serialized forms then fail to load.
 */
public class ClassInfo implements Serializable {
	private String classname;
	private String classindex;
	private String classid;
	private String schcode;
	private int grade;
	
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getClassindex() {
		return classindex;
	}
	public void setClassindex(String classindex) {
		this.classindex = classindex;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public String getSchcode() {
		return schcode;
	}
	public void setSchcode(String schcode) {
		this.schcode = schcode;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	
}
