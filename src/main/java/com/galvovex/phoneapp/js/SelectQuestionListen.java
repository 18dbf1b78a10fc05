/*
 * Selection and save actions the question-picking page asks its host to perform.
 */
package com.galvovex.phoneapp.js;

public interface SelectQuestionListen {
    void singleClick(String queUuid);
    void removeClick(String queUuid);
    void allClick();
    void removeAllClick();
    void saveQuestion();
}
