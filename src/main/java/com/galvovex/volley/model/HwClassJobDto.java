/*
 * Bundles identifiers, a mark state, a school year and term, a scan flag with a Date, two student
 * counts and one unpaidStuUuid string into a mutable bean without logic. Unlike HomeworkInfoDto,
 * its numbers are Integer wrappers and it does not implement Serializable, so fields can be null
 * and Java serialization of an instance throws NotSerializableException.
 */
package com.galvovex.volley.model;

import java.util.Date;

public class HwClassJobDto {

    private String classJobUuid;
    private String tngCaseUuid;
    private String schoolUuid;
    private String classUuid;
    private String teacherUuid;
    private String markState;

    /**
     * Integer fields start as null; assigning a getter's result to an int unboxes it and throws
     * NullPointerException while the field is unset.
     */
    private Integer schoolYear;
    private Integer schoolTerm;

    private Integer scanFlg;
    /**
     * The getter returns the stored Date object itself, so changing that object through the
     * returned reference also changes this bean's scanTime.
     */
    private Date scanTime;

    private String kemuShort;

    private Integer plannedStuNum;
    private Integer actualStuNum;

    /**
     * Stored as one String, whereas HomeworkInfoDto keeps noHwStuList as a List of StudentDto, so
     * the two cannot be assigned to each other directly.
     */
    private String unpaidStuUuid;

    public String getClassJobUuid() {
        return classJobUuid;
    }

    public void setClassJobUuid(String classJobUuid) {
        this.classJobUuid = classJobUuid;
    }

    public String getTngCaseUuid() {
        return tngCaseUuid;
    }

    public void setTngCaseUuid(String tngCaseUuid) {
        this.tngCaseUuid = tngCaseUuid;
    }

    public String getSchoolUuid() {
        return schoolUuid;
    }

    public void setSchoolUuid(String schoolUuid) {
        this.schoolUuid = schoolUuid;
    }

    public String getClassUuid() {
        return classUuid;
    }

    public void setClassUuid(String classUuid) {
        this.classUuid = classUuid;
    }

    public String getTeacherUuid() {
        return teacherUuid;
    }

    public void setTeacherUuid(String teacherUuid) {
        this.teacherUuid = teacherUuid;
    }

    public String getMarkState() {
        return markState;
    }

    public void setMarkState(String markState) {
        this.markState = markState;
    }

    public Integer getSchoolYear() {
        return schoolYear;
    }

    public void setSchoolYear(Integer schoolYear) {
        this.schoolYear = schoolYear;
    }

    public Integer getSchoolTerm() {
        return schoolTerm;
    }

    public void setSchoolTerm(Integer schoolTerm) {
        this.schoolTerm = schoolTerm;
    }

    public Integer getScanFlg() {
        return scanFlg;
    }

    public void setScanFlg(Integer scanFlg) {
        this.scanFlg = scanFlg;
    }

    public Date getScanTime() {
        return scanTime;
    }

    public void setScanTime(Date scanTime) {
        this.scanTime = scanTime;
    }

    public String getKemuShort() {
        return kemuShort;
    }

    public void setKemuShort(String kemuShort) {
        this.kemuShort = kemuShort;
    }

    public Integer getPlannedStuNum() {
        return plannedStuNum;
    }

    public void setPlannedStuNum(Integer plannedStuNum) {
        this.plannedStuNum = plannedStuNum;
    }

    public Integer getActualStuNum() {
        return actualStuNum;
    }

    public void setActualStuNum(Integer actualStuNum) {
        this.actualStuNum = actualStuNum;
    }

    public String getUnpaidStuUuid() {
        return unpaidStuUuid;
    }

    public void setUnpaidStuUuid(String unpaidStuUuid) {
        this.unpaidStuUuid = unpaidStuUuid;
    }
}
