/*
 * Stores class-level and grade-level correct and total counts beside separate float accuracies,
 * plus question and appearance counts and two identifiers, as a mutable bean. The accuracies are
 * plain stored values: no method computes them from the counts, so setting classCorrectNum or
 * classTotalNum leaves classAccuracy unchanged, and a caller that changes one side has to update
 * the other to keep them consistent.
 */
package com.galvovex.volley.model;

public class KnowledgeAccuracyBean{

	private String classId;
	private float classAccuracy;
	private int questionNum;
	
	/**
	 * The counts are primitive ints defaulting to 0, so an object whose counts were never set
	 * looks the same as one with real zero counts; dividing correct by a zero total throws
	 * ArithmeticException in int arithmetic and yields NaN or infinity in float.
	 */
	private int classCorrectNum;
	private int classTotalNum;
	
	private int gradeCorrectNum;
	private int gradeTotalNum;
	
	private float gradeAccuracy;
	private int homeworkAppearNum;
	private int examAppearNum;
	private String knowledgeId;
	private String sectionName;

	
	
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public float getClassAccuracy() {
		return classAccuracy;
	}
	public void setClassAccuracy(float classAccuracy) {
		this.classAccuracy = classAccuracy;
	}
	public int getQuestionNum() {
		return questionNum;
	}
	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}
	public int getClassCorrectNum() {
		return classCorrectNum;
	}
	public void setClassCorrectNum(int classCorrectNum) {
		this.classCorrectNum = classCorrectNum;
	}
	public int getClassTotalNum() {
		return classTotalNum;
	}
	public void setClassTotalNum(int classTotalNum) {
		this.classTotalNum = classTotalNum;
	}
	public int getGradeCorrectNum() {
		return gradeCorrectNum;
	}
	public void setGradeCorrectNum(int gradeCorrectNum) {
		this.gradeCorrectNum = gradeCorrectNum;
	}
	public int getGradeTotalNum() {
		return gradeTotalNum;
	}
	public void setGradeTotalNum(int gradeTotalNum) {
		this.gradeTotalNum = gradeTotalNum;
	}
	public float getGradeAccuracy() {
		return gradeAccuracy;
	}
	public void setGradeAccuracy(float gradeAccuracy) {
		this.gradeAccuracy = gradeAccuracy;
	}
	public int getHomeworkAppearNum() {
		return homeworkAppearNum;
	}
	public void setHomeworkAppearNum(int homeworkAppearNum) {
		this.homeworkAppearNum = homeworkAppearNum;
	}
	public int getExamAppearNum() {
		return examAppearNum;
	}
	public void setExamAppearNum(int examAppearNum) {
		this.examAppearNum = examAppearNum;
	}
	public String getKnowledgeId() {
		return knowledgeId;
	}
	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}
	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
}
