/*
 * Extends CircleView with plain fields for a width, a height, a total score, an earned score and a
 * widget type, each exposed through a getter and setter; this class itself neither draws nor reads
 * them.
 */
package com.galvovex.phoneapp.model;

/**
 * 有分数的自定义圆圈
 */

public class ScoresCircleView extends CircleView {

	/** 控件宽度 */
	private float scoresWidth;
	/** 控件高度 */
	private float scoresHeight;
	/** 总分 */
	private float totalScore;
	/** 得分 */
	private float getScore=0;
	/**
	 * Not set here, so it is 0 until setWidgetType is called, just as getScore starts at 0.
	 */
	private  int widgetType;

	public int getWidgetType() {
		return widgetType;
	}

	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	public float getScoresWidth() {
		return scoresWidth;
	}

	public void setScoresWidth(float scoresWidth) {
		this.scoresWidth = scoresWidth;
	}

	public float getScoresHeight() {
		return scoresHeight;
	}

	public void setScoresHeight(float scoresHeight) {
		this.scoresHeight = scoresHeight;
	}

	public float getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(float totalScore) {
		this.totalScore = totalScore;
	}

	public float getGetScore() {
		return getScore;
	}

	public void setGetScore(float getScore) {
		this.getScore = getScore;
	}

}
