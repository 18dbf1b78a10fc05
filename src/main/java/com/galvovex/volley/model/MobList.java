/*
 * Holds one entry of a selectable list as a plain mutable bean: two String identifier fields, a
 * display name, an ordering position, a search keyword and a selection type, each reached only
 * through its own getter and setter.
 */
package com.galvovex.volley.model;

/**
 * 下拉列表
 */
public class MobList {
    /**
     * Primitive int, so an entry whose type was never set reads as 0 and cannot be told apart from
     * one set to 0; showIndex behaves the same way.
     */
    private int selectType;
    private String keyWord;
    /**
     * <p>标识</p>
     */
    private String  dictionaryId;
    private String  dictionaryIdStr;
    /**
     * <p>简称</p>
     */

    private String  name;
    /**
     * <p>显示顺序</p>
     */

    private int  showIndex;
    public  MobList(){

    }
    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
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


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

}
