/*
 * Groups a student's weekly accuracy entries with two summary values, the average rate and the
 * count of missed homework. Both summaries are set by callers and are not derived from the list
 * here.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 * 类说明：教学质量总览->学生表现->周正确率趋势  列表
 * 
 */
public class StudentWeekAccuracyInfoList {
	private double avgCorrectRate;// [double]	平均正确率
	private int noHomeworkCount;// [int]	未做作业数
	/**
	 * The list starts as null. The getter returns the stored reference itself, so changes made
	 * through it alter this object's list.
	 */
	private List<StudentWeekAccuracyInfo> stuWeekAccuracyList;// [List]

	public int getNoHomeworkCount() {
		return noHomeworkCount;
	}

	public void setNoHomeworkCount(int noHomeworkCount) {
		this.noHomeworkCount = noHomeworkCount;
	}

	public double getAvgCorrectRate() {
		return avgCorrectRate;
	}

	public void setAvgCorrectRate(double avgCorrectRate) {
		this.avgCorrectRate = avgCorrectRate;
	}

	public List<StudentWeekAccuracyInfo> getStuWeekAccuracyList() {
		return stuWeekAccuracyList;
	}

	public void setStuWeekAccuracyList(List<StudentWeekAccuracyInfo> stuWeekAccuracyList) {
		this.stuWeekAccuracyList = stuWeekAccuracyList;
	}

}
