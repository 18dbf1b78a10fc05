/*
 * Records the answer to one sub-question: its IDs, a float score, a string score, a right-or-wrong
 * flag and the answers to its blanks. Each value is held as given.
 */
package com.galvovex.volley.model.query;

import java.util.List;

/**
 * @描述 该子题的答案
 * @param [String[32]] [childId] [子题ID]
 * @param [String[32]]
 * [childqueid] [子题问卷ID，传参数为 问卷ID($examPaperQueDTO.uuid)]
 * @param [float] [score] [得分,该子题的答案情况]
 * @param [List] [childQuestionBlankList] [childQuestionBlank集合]
 */
public class ChildQuestion {

	private String childId;
	private String childqueid;
	/**
	 * The score starts at 1.0 rather than 0. A new ChildQuestion whose score is never set
	 * therefore reports 1.0.
	 */
	private float score = 1.0f;
	private String questionId;// 问题id
	/**
	 * childScore is a String kept separately from the float score. The two are set independently,
	 * and nothing here converts or reconciles them.
	 */
	private String childScore; // 子题分数
	/**
	 * The right-or-wrong flag is the text 1 or 0 in a String rather than a boolean, so callers
	 * must compare string values.
	 */
	private String isRight;// 是否正确（1-是，0-否）

	/**
	 * This field has no access modifier and no initialiser. It is null until set and can also be
	 * reached directly by classes in the same package.
	 */
	List<ChildQuestionBlank> childQuestionBlankList;

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getChildScore() {
		return childScore;
	}

	public void setChildScore(String childScore) {
		this.childScore = childScore;
	}

	public String getIsRight() {
		return isRight;
	}

	public void setIsRight(String isRight) {
		this.isRight = isRight;
	}

	public List<ChildQuestionBlank> getChildQuestionBlankList() {
		return childQuestionBlankList;
	}

	public void setChildQuestionBlankList(List<ChildQuestionBlank> childQuestionBlankList) {
		this.childQuestionBlankList = childQuestionBlankList;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getChildqueid() {
		return childqueid;
	}

	public void setChildqueid(String childqueid) {
		this.childqueid = childqueid;
	}

}
