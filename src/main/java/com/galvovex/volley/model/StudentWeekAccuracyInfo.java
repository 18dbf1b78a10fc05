/*
 * Carries one week's homework result for a student: the subject, the accuracy, whether work was
 * handed in, and when. Every value is stored and returned unchanged.
 */
package com.galvovex.volley.model;

/**
 * 类说明：教学质量总览->学生表现->周正确率趋势
 * 
 */
public class StudentWeekAccuracyInfo {
	private String examSubjectId;// [String[32]]	考试科目ID
	private double correctPercent;// [double]	正确率(假如正确率百分之6,则返回数据为6)
	/**
	 * This flag is kept as an int rather than a boolean. Only 1 and 0 carry the meanings given,
	 * and a new instance starts at 0, which reads as no homework done.
	 */
	private int summitFlag;// [int[1]]	1-有做作业，0-没有做作业
	private long createTime;// [Long]	作业提交时间

	public String getExamSubjectId() {
		return examSubjectId;
	}

	public void setExamSubjectId(String examSubjectId) {
		this.examSubjectId = examSubjectId;
	}

	public double getCorrectPercent() {
		return correctPercent;
	}

	public void setCorrectPercent(double correctPercent) {
		this.correctPercent = correctPercent;
	}

	public int getSummitFlag() {
		return summitFlag;
	}

	public void setSummitFlag(int summitFlag) {
		this.summitFlag = summitFlag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
