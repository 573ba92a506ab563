/*
 * Shows the video list fragment inside this screen and reloads watch history from the database
 * each time the screen resumes. onCreate opens the DatabaseHelper, onResume reads it into two
 * parallel lists, and onDestroy closes it, so the helper is usable only between those two
 * callbacks. The fragment is placed once, guarded by fragmentClass.
 */
package com.zenlavex.videocall.saxvideoplayer;

import history.VideoItem;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import app.videos.VideoListFragment;

import java.util.ArrayList;

import database.DatabaseHelper;

public class Activity_Home extends AppCompatActivity {

    /**
     * Created in onCreate and closed in onDestroy; onResume depends on it being open.
     */
    public DatabaseHelper dbHelper;
    /**
     * Starts null on every new instance, so the first onCreate always places the list fragment and
     * then records its class here.
     */
    public Class fragmentClass;
    /**
     * Index-aligned with videos: entry i of both lists comes from the same history row.
     */
    public ArrayList<Integer> videoIds = new ArrayList<>();
    public ArrayList<VideoItem> videos = new ArrayList<>();

    public Activity_Home() {
        new Handler();
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        getSharedPreferences("sortingPrefs", MODE_PRIVATE);
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        dbHelper = new DatabaseHelper(this);
        Glide.with(this);
        Fragment fragment = null;
        try {
            // newInstance needs an accessible no-argument constructor; any exception is only
            // printed and fragment stays null.
            fragment = VideoListFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!VideoListFragment.class.equals(fragmentClass)) {
            fragmentClass = VideoListFragment.class;
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Replace operation into fragments_container with no tag; commitInternal(false) is the
            // path a plain commit() takes, so it throws if the state is already saved.
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            transaction.doAddOp(R.id.fragments_container, fragment, null, BackStackRecord.OP_REPLACE);
            transaction.commitInternal(false);
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        int videoId;
        super.onResume();
        videos.clear();
        videoIds.clear();
        // Only video_id and thumb are read here, so each VideoItem gets empty title and date
        // strings.
        Cursor cursor = dbHelper.getHistory();
        // The count check keeps an empty history from calling moveToFirst; both lists then stay
        // empty after the clear above.
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                videos.add(new VideoItem(videoId, "", thumb, ""));
                videoIds.add(Integer.valueOf(videoId));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

}
