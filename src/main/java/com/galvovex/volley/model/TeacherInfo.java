/*
 * Holds the signed-in teacher's ids, name, school code, subject, token and classes as plain fields
 * with getters and setters. The class has no logic, so each caller reads only the fields it needs.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 * The signed-in teacher; userToken is the token of the sso calls.
 */
public class TeacherInfo {
    private String teacherid;
    private String teaName;
    private String schcode;
    /**
     * kemushort and kemuname are set separately, and nothing here keeps the two in step.
     */
    private String kemushort;
    private String kemuname;
    /**
     * This field is separate from BaseApi's static token: setting one does not set the other.
     */
    private String userToken;
    /**
     * Stays null until it is set, so callers must check it before looping over it.
     */
    private List<ClassInfo> classList;

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getSchcode() {
        return schcode;
    }

    public void setSchcode(String schcode) {
        this.schcode = schcode;
    }

    public String getKemushort() {
        return kemushort;
    }

    public void setKemushort(String kemushort) {
        this.kemushort = kemushort;
    }

    public String getKemuname() {
        return kemuname;
    }

    public void setKemuname(String kemuname) {
        this.kemuname = kemuname;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public List<ClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(List<ClassInfo> classList) {
        this.classList = classList;
    }
}
