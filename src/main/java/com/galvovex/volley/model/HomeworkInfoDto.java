/*
 * Holds descriptive and progress data in a serializable mutable bean: identifiers and names as
 * Strings, several int counts, an int titleTyp, an int scanFlg with a long scanTime, and a list of
 * StudentDto. Getters and setters read and write the fields directly, with no checks, conversions
 * or derived values, so any consistency between the counts is left to whoever fills the object.
 */
package com.galvovex.volley.model;

import java.io.Serializable;
import java.util.List;

public class HomeworkInfoDto implements Serializable {

    /**
     * Declaring the id fixes the serialized class version, so Java serialization keeps accepting
     * streams written before compatible changes, instead of computing a new id from the class
     * structure when members are added or removed.
     */
    private static final long serialVersionUID = 471348858799799214L;

    private String classUUID;

    private String titleName;

    /**
     * Set to 0 explicitly, which is also the int default, so a new object reports titleTyp 0 until
     * setTitleTyp is called.
     */
    private int titleTyp = 0;

    private String tngType;

    private String tngCaseUUID;

    private String tngCaseName;

    private String kemuShort;

    private String kemuName;

    private int scanFlg;

    /**
     * Kept as a primitive long, so an unset value reads as 0; HwClassJobDto holds scanTime as a
     * Date, so moving the value between the two classes needs a conversion.
     */
    private long scanTime;

    /**
     * Serializing this object also writes this list and each of its elements, so the list and its
     * StudentDto instances must be serializable for writeObject to succeed; the setter stores the
     * caller's list by reference.
     */
    private List<StudentDto> noHwStuList;

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getTitleTyp() {
        return titleTyp;
    }

    public void setTitleTyp(int titleTyp) {
        this.titleTyp = titleTyp;
    }

    public String getTngType() {
        return tngType;
    }

    public void setTngType(String tngType) {
        this.tngType = tngType;
    }

    public String getTngCaseUUID() {
        return tngCaseUUID;
    }

    public void setTngCaseUUID(String tngCaseUUID) {
        this.tngCaseUUID = tngCaseUUID;
    }

    public String getTngCaseName() {
        return tngCaseName;
    }

    public void setTngCaseName(String tngCaseName) {
        this.tngCaseName = tngCaseName;
    }

    public String getKemuShort() {
        return kemuShort;
    }

    public void setKemuShort(String kemuShort) {
        this.kemuShort = kemuShort;
    }

    public String getKemuName() {
        return kemuName;
    }

    public void setKemuName(String kemuName) {
        this.kemuName = kemuName;
    }

    public int getScanFlg() {
        return scanFlg;
    }

    public void setScanFlg(int scanFlg) {
        this.scanFlg = scanFlg;
    }

    public long getScanTime() {
        return scanTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public String getClassUUID() {
        return classUUID;
    }

    public void setClassUUID(String classUUID) {
        this.classUUID = classUUID;
    }

    /**
     * These counters are stored independently, each defaulting to 0; this class enforces no
     * relation between submitStuNum and totalStuNum, or between markedNum and markTotalNum.
     */
    private int submitStuNum;
    private int totalStuNum;
    private int markedNum;
    private int markTotalNum;
    private String markState;

    public String getMarkState() {
        return markState;
    }

    public void setMarkState(String markState) {
        this.markState = markState;
    }

    public int getSubmitStuNum() {
        return submitStuNum;
    }

    public void setSubmitStuNum(int submitStuNum) {
        this.submitStuNum = submitStuNum;
    }

    public int getTotalStuNum() {
        return totalStuNum;
    }

    public void setTotalStuNum(int totalStuNum) {
        this.totalStuNum = totalStuNum;
    }

    public int getMarkedNum() {
        return markedNum;
    }

    public void setMarkedNum(int markedNum) {
        this.markedNum = markedNum;
    }

    public int getMarkTotalNum() {
        return markTotalNum;
    }

    public void setMarkTotalNum(int markTotalNum) {
        this.markTotalNum = markTotalNum;
    }

    private String bookUUID;
    private String bookName;
    private String chapterUUID;
    private String chapterName;

    public String getBookUUID() {
        return bookUUID;
    }

    public void setBookUUID(String bookUUID) {
        this.bookUUID = bookUUID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterUUID() {
        return chapterUUID;
    }

    public void setChapterUUID(String chapterUUID) {
        this.chapterUUID = chapterUUID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public List<StudentDto> getNoHwStuList() {
        return noHwStuList;
    }

    public void setNoHwStuList(List<StudentDto> noHwStuList) {
        this.noHwStuList = noHwStuList;
    }
}
