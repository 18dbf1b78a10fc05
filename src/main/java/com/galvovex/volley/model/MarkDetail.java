/*
 * Records one marking entry: case, question, sub-question, answer and student identifiers, a mark
 * status, a right flag, a score as text, a blank index, a type index and a float total score. The
 * indices and totalScore are primitives that read 0 when unset, while the identifiers are Strings
 * that stay null until set.
 */
package com.galvovex.volley.model;

public class MarkDetail {

    private String tngCaseUuid;

    private String queUuid;

    public String subQueIndex;

    private String subQueUuid;

    private String queAnsUuid;

    private String stuUuid;

    private String markStatus;

    private String rightFlg;

    /**
     * stuScore is a String while totalScore is a float, so comparing or summing them needs a parse
     * such as Float.parseFloat, which throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    private String stuScore;

    private String stuAnsUuid;

    private String markClientType = "2";

    /**
     * 空的索引
     */
    private int blankIndex;

    /**
     * As an int, this index reads 0 both when it was never set and when it was set to 0, so
     * callers cannot use 0 to detect an absent value.
     */
    private int queTypeIndex;

    private float totalScore;

    public String getTngCaseUuid() {
        return tngCaseUuid;
    }

    public void setTngCaseUuid(String tngCaseUuid) {
        this.tngCaseUuid = tngCaseUuid;
    }

    public String getQueUuid() {
        return queUuid;
    }

    public void setQueUuid(String queUuid) {
        this.queUuid = queUuid;
    }

    public String getSubQueUuid() {
        return subQueUuid;
    }

    public void setSubQueUuid(String subQueUuid) {
        this.subQueUuid = subQueUuid;
    }

    public String getQueAnsUuid() {
        return queAnsUuid;
    }

    public void setQueAnsUuid(String queAnsUuid) {
        this.queAnsUuid = queAnsUuid;
    }

    public String getStuUuid() {
        return stuUuid;
    }

    public void setStuUuid(String stuUuid) {
        this.stuUuid = stuUuid;
    }

    public String getMarkStatus() {
        return markStatus;
    }

    public void setMarkStatus(String markStatus) {
        this.markStatus = markStatus;
    }

    public String getRightFlg() {
        return rightFlg;
    }

    public void setRightFlg(String rightFlg) {
        this.rightFlg = rightFlg;
    }

    public String getStuScore() {
        return stuScore;
    }

    public void setStuScore(String stuScore) {
        this.stuScore = stuScore;
    }

    public int getBlankIndex() {
        return blankIndex;
    }

    public void setBlankIndex(int blankIndex) {
        this.blankIndex = blankIndex;
    }

    public int getQueTypeIndex() {
        return queTypeIndex;
    }

    public void setQueTypeIndex(int queTypeIndex) {
        this.queTypeIndex = queTypeIndex;
    }

    public String getStuAnsUuid() {
        return stuAnsUuid;
    }

    public void setStuAnsUuid(String stuAnsUuid) {
        this.stuAnsUuid = stuAnsUuid;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getSubQueIndex() {
        return subQueIndex;
    }

    public void setSubQueIndex(String subQueIndex) {
        this.subQueIndex = subQueIndex;
    }

    public String getMarkClientType() {
        return markClientType;
    }

    public void setMarkClientType(String markClientType) {
        this.markClientType = "2";
    }
}
