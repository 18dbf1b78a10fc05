package com.galvovex.volley.model.query;

/**
 * A blank of a sub-question.
 */
public class ChildQuestionBlank {
}
