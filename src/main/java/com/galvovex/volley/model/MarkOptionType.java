/*
 * Pairs dictionaryId and dictionaryIdStr with a list of MobList entries and an int selectType, as
 * a mutable bean whose accessors only store and return values.
 */
package com.galvovex.volley.model;

import java.util.List;

public class MarkOptionType {
	
	private String dictionaryId;

	private String dictionaryIdStr;

	/**
	 * The list is kept by reference and is null until setMobList is called.
	 */
	private List<MobList> mobList;
	
	private int selectType;
	
	public String getDictionaryId() {
		return dictionaryId;
	}
	public void setDictionaryId(String dictionaryId) {
		this.dictionaryId = dictionaryId;
	}
	public String getDictionaryIdStr() {
		return dictionaryIdStr;
	}
	public void setDictionaryIdStr(String dictionaryIdStr) {
		this.dictionaryIdStr = dictionaryIdStr;
	}
	public List<MobList> getMobList() {
		return mobList;
	}
	public void setMobList(List<MobList> mobList) {
		this.mobList = mobList;
	}
	public int getSelectType() {
		return selectType;
	}
	public void setSelectType(int selectType) {
		this.selectType = selectType;
	}

}
