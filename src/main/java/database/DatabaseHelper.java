package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own tables: the watch history, the hidden videos and each video's saved position.
 * video_id is unique in table_history and table_video_time, so a second insert for a video fails
 * and its row is updated instead.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "videoplayer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_history (video_id INTEGER UNIQUE, title TEXT, thumb TEXT, date TEXT)");
        db.execSQL("CREATE TABLE table_hidden (video_id INTEGER, created_date TEXT)");
        db.execSQL("CREATE TABLE table_video_time (video_id INTEGER UNIQUE, seek INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The history rows, newest first. date holds milliseconds as text, so it is compared as a
     * number.
     */
    public Cursor getHistory() {
        return getReadableDatabase().rawQuery("SELECT * FROM table_history ORDER BY CAST(date AS INTEGER) DESC", null);
    }

    /**
     * Returns whether the video had a row to update.
     */
    public boolean updateVideoTime(long videoId, int seek) {
        ContentValues values = new ContentValues();
        values.put("seek", seek);
        return getWritableDatabase().update("table_video_time", values, "video_id = ?", new String[]{String.valueOf(videoId)}) > 0;
    }

    public void insertVideoTime(long videoId, int seek) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("seek", seek);
        getWritableDatabase().insert("table_video_time", null, values);
    }
}
