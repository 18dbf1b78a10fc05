/*
 * Actions the question-editing page asks its host activity to perform.
 */
package com.galvovex.phoneapp.js;

public interface EditQuestionListen {
    void submitQuestion();
    void deleteQuestion(String queUUID);
    void selectQuestion();
}
