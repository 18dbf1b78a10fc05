/*
 * Plain data holder for one mark tip: the UUIDs of the practice case, question and sub-question it
 * belongs to, the blank's index, a text label and an int mark code kept in bgColor.
 */
package com.galvovex.phoneapp.model;

/**
 * One mark tip of a student's answer: which blank of which question it stands for, its label and
 * its mark code (bgColor).
 */
public class CircleView {
	/**
	 * circleID, id and questionType have setters only; nothing in this class reads them back.
	 */
	private int circleID;
	private String id;
	private String text;
	private int bgColor;
	private String subQueUUID;
	private String tngCaseUUID;
	private String queUUID;
	/**
	 * The index of the blank within the question that this tip marks. Like the other ints, it is 0
	 * until set.
	 */
	private int blankIndex;
	private int questionType;

	public void setCircleID(int circleID) {
		this.circleID = circleID;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getBgColor() {
		return bgColor;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public String getSubQueUUID() {
		return subQueUUID;
	}

	public void setSubQueUUID(String subQueUUID) {
		this.subQueUUID = subQueUUID;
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

	public int getBlankIndex() {
		return blankIndex;
	}

	public void setBlankIndex(int blankIndex) {
		this.blankIndex = blankIndex;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}
}
