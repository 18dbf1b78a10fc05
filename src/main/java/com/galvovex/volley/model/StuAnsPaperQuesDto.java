/*
 * Extends QuestionInfo with one student's result on a paper question: the student's score, a
 * handwriting track name and its content, and the score rates of the student and of the class.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

//学生作答试卷详情DTO
public class StuAnsPaperQuesDto extends QuestionInfo implements Serializable {

	// 分数
	private double stuScore;
	// 笔迹名称
	private String postilTrack;
	// 笔迹内容
	private String postilContent;
	// 得分率
	private double scoreRate;
	//班级得分率
	private double classScoreRate;
	
	public double getStuScore() {
		return stuScore;
	}

	public void setStuScore(double stuScore) {
		this.stuScore = stuScore;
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

	/**
	 * Both rates are primitive doubles with no range check, so 0.85 and 85.0 are both accepted,
	 * and an unset rate reads 0.0.
	 */
	public double getScoreRate() {
		return scoreRate;
	}

	public void setScoreRate(double scoreRate) {
		this.scoreRate = scoreRate;
	}

	public double getClassScoreRate() {
		return classScoreRate;
	}

	public void setClassScoreRate(double classScoreRate) {
		this.classScoreRate = classScoreRate;
	}

}
