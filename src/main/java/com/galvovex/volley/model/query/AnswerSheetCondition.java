/*
 * A query condition that names a training case, a question and a class. Each of the three string
 * IDs starts as null and is stored and returned as given.
 */
package com.galvovex.volley.model.query;

/**
 * 类说明： 问卷得出答题整合-查询条件
*/

public class AnswerSheetCondition {
    /**
     * @param 疑难案例ID
     */
    private String tngCaseUUID;

    /**
     * @param 题ID
     */
    private String queUUID;

    /**
     * @param 班级ID
     */
    private String classId;

    /**
     * No accessor here checks its argument, so a null or empty ID passes straight into the
     * condition.
     */
    public String getTngCaseUUID() {
        return tngCaseUUID;
    }

    public void setTngCaseUUID(String tngCaseUUID) {
        this.tngCaseUUID = tngCaseUUID;
    }

    public String getQueUUID() {
        return queUUID;
    }

    public void setQueUUID(String queUUID) {
        this.queUUID = queUUID;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
