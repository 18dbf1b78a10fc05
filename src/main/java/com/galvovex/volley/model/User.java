/*
 * Carries the fields of a password or phone change: guuid, the current and new password, the phone
 * number and bindCheckCode. It has only plain getters and setters.
 */
package com.galvovex.volley.model;

/**
 * The sso user data sent to change the password or the phone.
 */
public class User {
    private String guuid;
    /**
     * Both passwords are kept exactly as given; nothing here hashes them, compares them or checks
     * that the new one differs from the old.
     */
    private String passWord;
    private String newPassWord;
    private String phoneNum;
    private String bindCheckCode;

    public String getGuuid() {
        return guuid;
    }

    public void setGuuid(String guuid) {
        this.guuid = guuid;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getNewPassWord() {
        return newPassWord;
    }

    public void setNewPassWord(String newPassWord) {
        this.newPassWord = newPassWord;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBindCheckCode() {
        return bindCheckCode;
    }

    public void setBindCheckCode(String bindCheckCode) {
        this.bindCheckCode = bindCheckCode;
    }
}
