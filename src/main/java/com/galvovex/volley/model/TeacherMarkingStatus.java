/*
 * Summarises marking progress: how many answers are marked, how many remain, how many students are
 * being marked, and the list of student answers. Callers fill each value through its setter.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 * 类说明 ：学生答题的批阅状态
 * 
 */
public class TeacherMarkingStatus {

	/**
	 * The three counts are set to 0 explicitly, matching the int default. They are plain stored
	 * values and are not recomputed from studentAnswerQuesList.
	 */
	private int markedNum = 0;// Integer 已批阅的题数 0 否
	private int remainMarkingNum = 0;// Integer 剩余批阅题数 0 否
	private int markingStudentNum = 0;// Integer 批阅学生数量 0 否

	/**
	 * Unlike the counts, this list starts as null, so callers must check it before iterating.
	 */
	private List<StudentAnswerQues> studentAnswerQuesList;// List<Entity> 学生答题情况 null 否

	public int getMarkedNum() {
		return markedNum;
	}

	public void setMarkedNum(int markedNum) {
		this.markedNum = markedNum;
	}

	public int getRemainMarkingNum() {
		return remainMarkingNum;
	}

	public void setRemainMarkingNum(int remainMarkingNum) {
		this.remainMarkingNum = remainMarkingNum;
	}

	public List<StudentAnswerQues> getStudentAnswerQuesList() {
		return studentAnswerQuesList;
	}

	public void setStudentAnswerQuesList(List<StudentAnswerQues> studentAnswerQuesList) {
		this.studentAnswerQuesList = studentAnswerQuesList;
	}

	public int getMarkingStudentNum() {
		return markingStudentNum;
	}

	public void setMarkingStudentNum(int markingStudentNum) {
		this.markingStudentNum = markingStudentNum;
	}

}
