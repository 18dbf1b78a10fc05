/*
 * Wraps a single list of StudentInfoBean entries in a serializable object. The list stays null
 * until it is set.
 */
package com.galvovex.volley.model;

import java.util.List;
import java.io.Serializable;

/**
 * The students of one option of a question.
 */
public class QuestionAccuracyStudent implements Serializable {
    private List<StudentInfoBean> stuList;

    public List<StudentInfoBean> getStuList() {
        return stuList;
    }

    public void setStuList(List<StudentInfoBean> stuList) {
        this.stuList = stuList;
    }
}
