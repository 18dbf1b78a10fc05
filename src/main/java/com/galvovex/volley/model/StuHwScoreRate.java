/*
 * Holds one student's homework result as plain fields with getters and setters. No field is
 * derived from another.
 */
package com.galvovex.volley.model;

/**
 * A student's result in one homework; scoreRate is a fraction, summitFlag 0 means not handed in.
 */
public class StuHwScoreRate {
    private String stuid;
    private String stuName;
    /**
     * Stored as given and not recomputed from stuScore and totalScore: a student with 45 of 60
     * would agree only with a value of 0.75.
     */
    private double scoreRate;
    private double stuScore;
    private double totalScore;
    /**
     * An int rather than a boolean, so callers compare it with 0, and any other value means handed
     * in.
     */
    private int summitFlag;

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public double getScoreRate() {
        return scoreRate;
    }

    public void setScoreRate(double scoreRate) {
        this.scoreRate = scoreRate;
    }

    public double getStuScore() {
        return stuScore;
    }

    public void setStuScore(double stuScore) {
        this.stuScore = stuScore;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public int getSummitFlag() {
        return summitFlag;
    }

    public void setSummitFlag(int summitFlag) {
        this.summitFlag = summitFlag;
    }
}
