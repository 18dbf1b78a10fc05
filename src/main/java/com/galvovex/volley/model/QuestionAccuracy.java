/*
 * Extends QuestionInfo with per-question score statistics: a total score plus one list of
 * QuestionAccuracyStudent and one of AnswerOptionDto. All question fields and the Serializable
 * contract come from the parent.
 */
package com.galvovex.volley.model;

import java.util.List;

/**
 *  临时传输命题对象
 */
public class QuestionAccuracy extends QuestionInfo{

     /**
     * <p>分数栏</p>
     */
    private float totalScore;
    /**
     * <p>优秀人数，错误人数</p>
     */
    private List<QuestionAccuracyStudent> optionList;

    /**
     * <p>分数栏人数、错误人数</p>
     */
    private List<AnswerOptionDto> optionNameCountList;


    /**
     * Returns 0.0 when the score was never set, since the field is a primitive float.
     */
    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public List<QuestionAccuracyStudent> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<QuestionAccuracyStudent> optionList) {
        this.optionList = optionList;
    }

    public List<AnswerOptionDto> getOptionNameCountList() {
        return optionNameCountList;
    }

    public void setOptionNameCountList(List<AnswerOptionDto> optionNameCountList) {
        this.optionNameCountList = optionNameCountList;
    }
}
