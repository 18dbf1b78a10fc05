/*
 * Extends TeacherInfo with account, school and term data: a user id, a phone number, the school
 * year, term and term status, start and end Dates, the school name and type, a grade and a system
 * name. It adds only fields and accessors that store and return values, overriding nothing it
 * inherits.
 */
package com.galvovex.volley.model;

import java.util.Date;

public class LoginUserInfo extends TeacherInfo {

    private String userUuid;

    private String phoneNum;

    /**
     * The Integer fields are null until set; assigning a getter's result to an int then unboxes
     * null and throws NullPointerException.
     */
    private Integer schoolyear;

    private Integer schoolterm;

    private Integer termstatus;

    /**
     * termstart and termend are returned as the stored Date objects, so mutating a returned Date
     * alters this object; nothing here keeps termstart before termend.
     */
    private Date termstart;

    private Date termend;

    private String schname;

    private Integer schtype;

    private Integer grade;

    private String systemname;

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public Integer getSchoolyear() {
        return schoolyear;
    }

    public void setSchoolyear(Integer schoolyear) {
        this.schoolyear = schoolyear;
    }

    public Integer getSchoolterm() {
        return schoolterm;
    }

    public void setSchoolterm(Integer schoolterm) {
        this.schoolterm = schoolterm;
    }

    public Integer getTermstatus() {
        return termstatus;
    }

    public void setTermstatus(Integer termstatus) {
        this.termstatus = termstatus;
    }

    public Date getTermstart() {
        return termstart;
    }

    public void setTermstart(Date termstart) {
        this.termstart = termstart;
    }

    public Date getTermend() {
        return termend;
    }

    public void setTermend(Date termend) {
        this.termend = termend;
    }

    public String getSchname() {
        return schname;
    }

    public void setSchname(String schname) {
        this.schname = schname;
    }

    public Integer getSchtype() {
        return schtype;
    }

    public void setSchtype(Integer schtype) {
        this.schtype = schtype;
    }

    public Integer getGrade() {
        return grade;
    }

    public void setGrade(Integer grade) {
        this.grade = grade;
    }

    public String getSystemname() {
        return systemname;
    }

    public void setSystemname(String systemname) {
        this.systemname = systemname;
    }
}
