/*
 * Carries one question's accuracy line for a homework report: question id, type, position numbers,
 * display label, score rate and whether the tick-question mark shows.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the id is computed from the class and changes
 * whenever its fields change.
 */
public class HomeWorkAcuracy implements Serializable{
	/** 大题ID*/
	private String queUUID;
	
	/** 大题类型*/
	private int queType;
	
	/** 大题位置编号*/
	private int queTypeIndex;
	
	/** 界面位置编号，从1开始*/
	private int queShowIndex;
	
	/** 界面位置编号字符串*/
	private String queNumShow;
	
	/** 正确率*/
	private double scoreRate;
	
	/** 打勾题标志 0 不显示  1显示*/
	private String chooseQueFlg;
	

	public String getQueUUID() {
		return queUUID;
	}

	public void setQueUUID(String queUUID) {
		this.queUUID = queUUID;
	}

	public int getQueType() {
		return queType;
	}

	public void setQueType(int queType) {
		this.queType = queType;
	}

	public int getQueTypeIndex() {
		return queTypeIndex;
	}

	public void setQueTypeIndex(int queTypeIndex) {
		this.queTypeIndex = queTypeIndex;
	}

	public int getQueShowIndex() {
		return queShowIndex;
	}

	/**
	 * Since display numbering starts at 1, the default 0 here means the value was never set.
	 */
	public void setQueShowIndex(int queShowIndex) {
		this.queShowIndex = queShowIndex;
	}

	public String getQueNumShow() {
		return queNumShow;
	}

	public void setQueNumShow(String queNumShow) {
		this.queNumShow = queNumShow;
	}

	public double getScoreRate() {
		return scoreRate;
	}

	public void setScoreRate(double scoreRate) {
		this.scoreRate = scoreRate;
	}

	public String getChooseQueFlg() {
		return chooseQueFlg;
	}

	public void setChooseQueFlg(String chooseQueFlg) {
		this.chooseQueFlg = chooseQueFlg;
	}


}
