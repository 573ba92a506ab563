/*
 * Lists watch history from the database, reloading it on every resume through a background task
 * that posts each change to the UI thread. The adapter is built over the same videos and videoIds
 * lists that the task and the clear button empty and refill, so every change to them must be
 * followed by a notify on the UI thread. The clear button deletes every history row and switches
 * to the empty layout. A native ad and a banner ad fill two layout slots.
 */
package com.zenlavex.videocall.saxvideoplayer;

import history.HistoryAdapter;
import history.VideoItem;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.HistoryEmptyRunnable;
import fragments.HistoryFoundRunnable;
import fragments.HistoryItemAddedRunnable;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ads.BannerAdLoader;
import ads.NativeAdLoader;

import database.DatabaseHelper;

public class HistoryActivty extends AppCompatActivity {

    /**
     * The list stays hidden and emptyLayout is shown once history is cleared.
     */
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public DatabaseHelper dbHelper;
    public HistoryAdapter adapter;
    public ImageView clearButton;
    public ArrayList<Integer> videoIds = new ArrayList<>();
    public ArrayList<VideoItem> videos = new ArrayList<>();


    /**
     * Holds the latest load so onResume and onDestroy can cancel it before starting over or
     * leaving.
     */
    public LoadHistoryTask loadTask;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history);

        recyclerView = findViewById(R.id.recyclerView_historyList);

        clearButton = findViewById(R.id.menuclear);
        // Vertical list with a fixed size and a cache of 20 off-screen item views.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The adapter is handed the same list objects that the load task and the clear button
        // modify.
        adapter = new HistoryAdapter(videos, videoIds, this, recyclerView);
        recyclerView.setAdapter(adapter);
        emptyLayout = findViewById(R.id.linlay_null);
        // Created after the adapter; onResume always follows onCreate, so the load task finds it
        // set.
        dbHelper = new DatabaseHelper(HistoryActivty.this);

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null where-clause deletes every row of table_history.
                dbHelper.getWritableDatabase().delete("table_history", null, null);
                videos.clear();
                videoIds.clear();
                // onClick already runs on the UI thread, so each runnable executes at once, in
                // order: refresh the adapter, then swap visibility.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       adapter.notifyDataSetChanged();
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // INVISIBLE hides the list but keeps its space in the layout.
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        NativeAdLoader nativeAd = new NativeAdLoader();
        RelativeLayout nativeAdView = findViewById(R.id.nativeAdView);
        nativeAd.loadAd(this, nativeAdView, new NativeAdLoader.AdListener() {
            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onAdLoaded() {

            }
        });

        // The banner goes into the second slot, nativeAdView1.
        BannerAdLoader bannerAd = new BannerAdLoader();
        RelativeLayout nativeAdView1 = findViewById(R.id.nativeAdView1);
        bannerAd.loadAd(this, nativeAdView1, new BannerAdLoader.AdListener() {
            @Override
            public void onAdFailed(String error) {

            }

            @Override
            public void onAdLoaded() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background thread; runnables it has already posted are not
        // removed and still run.
        if (loadTask != null)
            loadTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask instance runs only once, so each resume cancels the old load and creates a
        // fresh task.
        if (loadTask != null)
            loadTask.cancel(true);

        loadTask = new LoadHistoryTask(this, this);
        loadTask.execute("");
    }

    public class LoadHistoryTask extends AsyncTask<String, Void, String> {

        public HistoryActivty activity;

        /**
         * Both arguments are the activity; only the second one is kept.
         */
        public LoadHistoryTask(HistoryActivty screen, HistoryActivty activity) {
            this.activity = activity;

        }


        @Override
        public void onPreExecute() {

        }


        @Override
        public String doInBackground(String... params) {

            // Lists are emptied first so a reload does not append to the previous one; videos and
            // videoIds stay index-aligned. They change only on the UI thread, as the adapter reads
            // them there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videos.clear();
                    videoIds.clear();
                    adapter.notifyDataSetChanged();
                }
            });
            // The query runs on the background thread; only list changes go through runOnUiThread.
            Cursor cursor = dbHelper.getHistory();
            if (cursor.getCount() != 0) {
                // The found runnable is posted once before any row is read, then one item-added
                // runnable per row, which adds the row, so the UI gets an update for each row.
                runOnUiThread(new HistoryFoundRunnable(this));
                if (cursor.moveToFirst()) {
                    do {
                        // Column indexes are looked up by name for each row.
                        int videoId = cursor.getInt(cursor.getColumnIndex("video_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String thumb = cursor.getString(cursor.getColumnIndex("thumb"));
                        String date = cursor.getString(cursor.getColumnIndex("date"));
                        runOnUiThread(new HistoryItemAddedRunnable(this, new VideoItem(videoId, title, thumb, date)));

                    } while (cursor.moveToNext());
                }
            } else {
                // With no rows, a single empty runnable is posted instead of the found and item
                // runnables.
                runOnUiThread(new HistoryEmptyRunnable(this));
            }
            cursor.close();
            // onPostExecute ignores this value.
            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

}
