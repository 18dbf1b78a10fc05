/*
 * Describes one question of a paper together with every student's result for it: question identity
 * and type, its display numbering, a score rate and the list of AnsPaperQuesStu entries. It has
 * only getters and setters, with no checks between fields.
 */
package com.galvovex.volley.model;

import java.util.List;

public class AnswerPaperQues {

	/** 案例ID*/
	private String tngCaseUUID;
	
	/** 大题UUID*/
	private String queUUID;
	
	/** 大题类型*/
	private int queType;
	
	/** 大题编号*/
	private String queTypeIndex;
	
	/** 前端显示编号*/
	private int queShowIndex;
	
	/** 前端显示编号*/
	private String queNumShow;
	
	/** 正确率*/
	private float scoreRate;
	
	/** 学生题目批改信息*/
	private List<AnsPaperQuesStu> ansPaperQuesStuList;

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

	public String getQueTypeIndex() {
		return queTypeIndex;
	}

	/**
	 * queTypeIndex is a String here, while BlockImg and HomeWorkAcuracy hold an int of the same
	 * name, so moving a value between them needs a parse or a toString.
	 */
	public void setQueTypeIndex(String queTypeIndex) {
		this.queTypeIndex = queTypeIndex;
	}

	public List<AnsPaperQuesStu> getAnsPaperQuesStuList() {
		return ansPaperQuesStuList;
	}

	public void setAnsPaperQuesStuList(List<AnsPaperQuesStu> ansPaperQuesStuList) {
		this.ansPaperQuesStuList = ansPaperQuesStuList;
	}

	public int getQueType() {
		return queType;
	}

	public void setQueType(int queType) {
		this.queType = queType;
	}

	public int getQueShowIndex() {
		return queShowIndex;
	}

	public void setQueShowIndex(int queShowIndex) {
		this.queShowIndex = queShowIndex;
	}

	public String getQueNumShow() {
		return queNumShow;
	}

	public void setQueNumShow(String queNumShow) {
		this.queNumShow = queNumShow;
	}

	public float getScoreRate() {
		return scoreRate;
	}

	/**
	 * scoreRate is a float that reads 0.0 until set, so an unset rate and a real zero rate look
	 * the same to a reader.
	 */
	public void setScoreRate(float scoreRate) {
		this.scoreRate = scoreRate;
	}

}
