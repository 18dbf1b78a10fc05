/*
 * Describes one image block of a student's answer: which question and sub-question it belongs to,
 * its display order, image url, block config id, student id and the scoring details in
 * markDetailList.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 * Most fields are public, so callers can read or write them directly without the accessors; only
 * queTypeIndex is private and reachable solely through its getter and setter.
 */
public class BlockImg {
	
	/** 大题UUID*/
	public String queUUID;
	
	/** 大题类型*/
	private int queTypeIndex;
		
	/** 显示顺序*/
	public String sortOrder;
	
	/** 图片路径*/
	public String imgUrl;
	
	/** 题号索引，若无子题，此值为空*/
	public String subQueIndex;
	
	/** 配置块ID*/
	public String blockCfgUuid;
	
	/** 打分详细信息*/
	public List<MarkDetail> markDetailList;
	
	/** 学生ID*/
	public String stuUuid;

	/** 小题UUID*/
	public String subQueUUID = "";
	
	public int getQueTypeIndex() {
		return queTypeIndex;
	}

	public void setQueTypeIndex(int queTypeIndex) {
		this.queTypeIndex = queTypeIndex;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	/**
	 * sortOrder is text, so a String comparison puts "10" before "9", and numeric ordering needs a
	 * parse first.
	 */
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}


	public String getQueUUID() {
		return queUUID;
	}

	public void setQueUUID(String queUUID) {
		this.queUUID = queUUID;
	}

	public String getSubQueUUID() {
		return subQueUUID;
	}

	public void setSubQueUUID(String subQueUUID) {
		this.subQueUUID = subQueUUID;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<MarkDetail> getMarkDetailList() {
		return markDetailList;
	}

	public void setMarkDetailList(List<MarkDetail> markDetailList) {
		this.markDetailList = markDetailList;
	}

	public String getSubQueIndex() {
		return subQueIndex;
	}

	public void setSubQueIndex(String subQueIndex) {
		this.subQueIndex = subQueIndex;
	}

	public String getBlockCfgUuid() {
		return blockCfgUuid;
	}

	public void setBlockCfgUuid(String blockCfgUuid) {
		this.blockCfgUuid = blockCfgUuid;
	}

	public String getStuUuid() {
		return stuUuid;
	}

	public void setStuUuid(String stuUuid) {
		this.stuUuid = stuUuid;
	}
}
