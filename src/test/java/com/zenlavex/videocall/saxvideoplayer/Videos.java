/*
 * Builds fixtures for the grid tests. mp4 writes a minimal MP4 whose header carries a duration.
 * storeVideo inserts a media store row through Robolectric's content resolver and returns its id.
 * history, hide and count write to or count the app's own tables through a new DatabaseHelper on
 * each call. Callers pair mp4 with storeVideo and pass the same duration to both.
 */
package com.zenlavex.videocall.saxvideoplayer;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import database.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

/** Test data: MP4 files the media store can index, and rows put straight into the stores. */
final class Videos {

    static File mp4(File folder, String name, int durationMs) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The ftyp box: a 16-byte size, its type, major brand isom and minor version 0.
        out.write(ByteBuffer.allocate(16).putInt(16).put("ftyp".getBytes()).put("isom".getBytes()).putInt(0).array());
        // A version 0 mvhd box is 108 bytes. After the size and type come the flags and the
        // creation and modification times (all 0), then a timescale of 1000 units per second and
        // the duration in those units, so durationMs is read as milliseconds; the rest stays zero.
        ByteBuffer mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        // The moov size of 116 is its own 8-byte header plus the 108-byte mvhd written after it,
        // which makes the whole file 132 bytes.
        out.write(ByteBuffer.allocate(8).putInt(116).put("moov".getBytes()).array());
        out.write(mvhd.array());
        File file = new File(folder, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
        return file;
    }

    /** A media store row, as a device keeps it; the file itself may or may not exist. */
    static int storeVideo(String title, String path, long dateTaken, int durationMs) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("_data", path);
        values.put("mime_type", "video/mp4");
        // A fixed size, whatever the file's real length.
        values.put("_size", 5000);
        // dateTaken is a plain number; the tests rely only on its order.
        values.put("datetaken", dateTaken);
        values.put("duration", durationMs);
        Context context = RuntimeEnvironment.getApplication();
        // The id is the last segment of the inserted row's URI, cast to int to match the callers'
        // ids.
        return (int) ContentUris.parseId(context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values));
    }

    static DatabaseHelper database() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    static void history(int videoId, String title, String path, long date) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("title", title);
        values.put("thumb", path);
        // Stored as text, so a date of 1 becomes "1".
        values.put("date", String.valueOf(date));
        database().getWritableDatabase().insert("table_history", null, values);
    }

    static void hide(int videoId) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        // A fixed creation date; the tests use only the video id.
        values.put("created_date", "1");
        database().getWritableDatabase().insert("table_hidden", null, values);
    }

    static int count(String table) {
        // queryNumEntries counts every row of the table.
        return (int) android.database.DatabaseUtils.queryNumEntries(database().getReadableDatabase(), table);
    }
}
