/*
 * Opens or creates the named SQLite database at schema version 1 and creates only the
 * read_question_index table on first open.
 */
package com.galvovex.phoneapp.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 记录每道题批阅到的学生位置
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table read_question_index(queUUID TEXT, preson_index INTEGER, tngCaseUUID TEXT, create_time TEXT, classid TEXT)");
    }

    /**
     * This method is empty, so raising VERSION alone would leave the old table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
