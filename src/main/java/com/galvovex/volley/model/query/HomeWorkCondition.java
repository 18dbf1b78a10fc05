/*
 * Holds the homework list filter as strings: class, subject, a day count, a marking flag, and
 * start and end times. Fields that are not set stay null.
 */
package com.galvovex.volley.model.query;

/**
 * The filter of the homework list.
 */
public class HomeWorkCondition {
    private String classId;
    private String subjectCode;
    /**
     * days, startTime and endTime are independent fields. Nothing here checks that they agree or
     * that startTime comes before endTime.
     */
    private String days;
    private String markingFlag;
    private String startTime;
    private String endTime;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMarkingFlag() {
        return markingFlag;
    }

    public void setMarkingFlag(String markingFlag) {
        this.markingFlag = markingFlag;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
