/*
 * Groups ArrangeHomeWorkDto entries under one difficulty level, with the level's id, its name and
 * a showIndex for ordering.
 */
package com.galvovex.volley.model;

import java.util.List;

/** 案例布置作业难度分类*/
public class ArrangeHomeWorkLevelDto {
	private String tngCaseLvl;//该类型类型ID
	private String tngCaseLvlName;//再类型名称
	private int showIndex;//顺序
	/**
	 * Nothing here checks that the entries' own tngCaseLvl matches this level's id, and the list
	 * is stored by reference and may be null.
	 */
	private List<ArrangeHomeWorkDto> tngCaseList;//作业列表
	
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
	
	public int getShowIndex() {
		return showIndex;
	}
	public void setShowIndex(int showIndex) {
		this.showIndex = showIndex;
	}
	public List<ArrangeHomeWorkDto> getTngCaseList() {
		return tngCaseList;
	}
	public void setTngCaseList(List<ArrangeHomeWorkDto> tngCaseList) {
		this.tngCaseList = tngCaseList;
	}
	
}
