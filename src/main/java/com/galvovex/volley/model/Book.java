/*
 * Plain holder for a book's display name and its uuid, with no logic beyond getters and setters.
 */
package com.galvovex.volley.model;

/**
 * A teaching book of the teacher's subject.
 */
public class Book {
    private String bookName;
    /**
     * Both fields stay null until they are set.
     */
    private String bookUuid;

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookUuid() {
        return bookUuid;
    }

    public void setBookUuid(String bookUuid) {
        this.bookUuid = bookUuid;
    }
}
