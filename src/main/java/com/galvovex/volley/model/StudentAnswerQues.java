package com.galvovex.volley.model;

/**
 * A student's answered question in the teacher's marking status.
 */
public class StudentAnswerQues {
}
