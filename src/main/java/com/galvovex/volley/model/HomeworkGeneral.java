/*
 * Carries four values as a plain mutable bean with no logic: a list of AnswerPaperQues, an int
 * count, a float average and a list of SubjectAbilityAccuracyBean, each stored by its setter and
 * returned unchanged by its getter.
 */
package com.galvovex.volley.model;

import java.util.List;

public class HomeworkGeneral {
    /**
     * The setter keeps the caller's list object itself, so later changes to that list show through
     * getQuestionList; the field stays null until set.
     */
    private List<AnswerPaperQues> questionList;

    private int noHomeworkStuNum;

    private float avgAcuracy;

    private List<SubjectAbilityAccuracyBean> policyContentAccuracy;

    public float getAvgAcuracy() {
        return avgAcuracy;
    }

    public void setAvgAcuracy(float avgAcuracy) {
        this.avgAcuracy = avgAcuracy;
    }

    public List<AnswerPaperQues> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<AnswerPaperQues> questionList) {
        this.questionList = questionList;
    }

    public int getNoHomeworkStuNum() {
        return noHomeworkStuNum;
    }

    public void setNoHomeworkStuNum(int noHomeworkStuNum) {
        this.noHomeworkStuNum = noHomeworkStuNum;
    }

    public List<SubjectAbilityAccuracyBean> getPolicyContentAccuracy() {
        return policyContentAccuracy;
    }

    public void setPolicyContentAccuracy(List<SubjectAbilityAccuracyBean> policyContentAccuracy) {
        this.policyContentAccuracy = policyContentAccuracy;
    }
}
