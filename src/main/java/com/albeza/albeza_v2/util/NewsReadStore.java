package com.albeza.albeza_v2.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.albeza.albeza_v2.app.MyApplication;

/**
 * 消息已读记录: a small SQLite table with one row per user and notice, holding whether that user
 * has opened it.
 */
public class NewsReadStore extends SQLiteOpenHelper {

    private static final String DB_NAME = "news_read.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "news_read";

    private static NewsReadStore instance;

    private NewsReadStore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new NewsReadStore(MyApplication.context);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT NOT NULL, news_id TEXT NOT NULL,"
                + " is_read INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (user_id, news_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Records an unread notice from "user_id" and "news_id". A notice already recorded keeps its
     * read state.
     */
    public static void insert(ContentValues values) {
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static void markRead(String userId, String newsId) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("news_id", newsId);
        values.put("is_read", 1);
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * True when the notice was recorded for the user and not opened yet.
     */
    public static boolean isUnread(String userId, String newsId) {
        Cursor cursor = db().rawQuery("SELECT is_read FROM " + TABLE + " WHERE user_id = ? AND news_id = ?",
                new String[]{userId, newsId});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 0;
        } finally {
            cursor.close();
        }
    }
}
