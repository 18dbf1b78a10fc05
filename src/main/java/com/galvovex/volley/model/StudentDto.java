/*
 * Holds one student's identity and login data: ids and numbers, name, password, school and zone
 * codes, card id, pinyin forms of the name, a bind code and a login id. It implements Serializable
 * with a fixed serialVersionUID, and every field is a String stored and returned exactly as given.
 */
package com.galvovex.volley.model;

import java.io.Serializable;

/**
 * 学生信息
 */
public class StudentDto implements  Serializable{
    /**
     * Keeping this value fixed lets objects serialized before a compatible change, such as adding
     * a field, still deserialize; changing it makes older serialized forms fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 5463402164421344254L;

    /**
     * <p>学生UUID</p>
     */
    private String stuid;

    /**
     * <p>学生姓名</p>
     */
    private String stuName;

    /**
     * <p>学号</p>
     */
    private String stuNum;

    /**
     * <P>注册号</p>
     */
    private String stuTestNum;

    /**
     * <p>学生密码</p>
     */
    private String stuPwd;

    /**
     * <p>学校编号</p>
     */
    private String schcode;

    /**
     * <p>区域编号</p>
     */
    private String schoolZoneCode;

    /**
     * <p>学生卡ID</p>
     */
    private String stuCardid;

    /**
     * <p>拼音首字母</p>
     */
    private String pinyinFirst;

    /**
     * <p>全拼</p>
     */
    private String pinyinAll;

    /**
     * <p>手机绑定码</p>
     */
    private String bindCode;

    /**
     * <p>登陆用ID</p>
     */
    private String loginId;

    /**
     * stuid, stuNum, stuTestNum, stuCardid and loginId are separate fields, and nothing here keeps
     * them consistent or unique.
     */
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

    public String getStuNum() {
        return stuNum;
    }

    public void setStuNum(String stuNum) {
        this.stuNum = stuNum;
    }

    public String getStuTestNum() {
        return stuTestNum;
    }

    public void setStuTestNum(String stuTestNum) {
        this.stuTestNum = stuTestNum;
    }

    /**
     * stuPwd is returned exactly as it was set; this class applies no transformation to it.
     */
    public String getStuPwd() {
        return stuPwd;
    }

    public void setStuPwd(String stuPwd) {
        this.stuPwd = stuPwd;
    }

    public String getSchcode() {
        return schcode;
    }

    public void setSchcode(String schcode) {
        this.schcode = schcode;
    }

    public String getSchoolZoneCode() {
        return schoolZoneCode;
    }

    public void setSchoolZoneCode(String schoolZoneCode) {
        this.schoolZoneCode = schoolZoneCode;
    }

    public String getStuCardid() {
        return stuCardid;
    }

    public void setStuCardid(String stuCardid) {
        this.stuCardid = stuCardid;
    }

    /**
     * pinyinFirst and pinyinAll are not derived from stuName here, so updating the name leaves
     * both unchanged.
     */
    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public String getPinyinAll() {
        return pinyinAll;
    }

    public void setPinyinAll(String pinyinAll) {
        this.pinyinAll = pinyinAll;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
}
