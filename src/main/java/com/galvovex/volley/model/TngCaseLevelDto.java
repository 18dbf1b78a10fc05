/*
 * Bundles the training cases of one difficulty level with the level's code, its display name and a
 * display position. Values are stored and returned as given.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 * 类说明：疑难案例 ：每个难度去的集合
 * 
 */
public class TngCaseLevelDto {

	/**
	 * The display order is kept separate from the level code, so levels can be sorted by this int
	 * even though tngCaseLvl is a String. It defaults to 0.
	 */
	private int showIndex;// [Integer]显示顺序
	private String tngCaseLvl;// [String] 难度（1 简单 2 中等 3 复杂）
	private String tngCaseLvlName;// [String] 难度名称
	/**
	 * The list is null until set, and the getter hands out the stored list itself.
	 */
	private List<LibHwTrainingCaseDto> tngCaseList;// [List<Entity>] 指定难度题专项案例列表

	public int getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}

	public String getTngCaseLvl() {
		return tngCaseLvl;
	}

	public void setTngCaseLvl(String tngCaseLvl) {
		this.tngCaseLvl = tngCaseLvl;
	}

	public String getTngCaseLvlName() {
		return tngCaseLvlName;
	}

	public void setTngCaseLvlName(String tngCaseLvlName) {
		this.tngCaseLvlName = tngCaseLvlName;
	}

	public List<LibHwTrainingCaseDto> getTngCaseList() {
		return tngCaseList;
	}

	public void setTngCaseList(List<LibHwTrainingCaseDto> tngCaseList) {
		this.tngCaseList = tngCaseList;
	}

}
