/*
 * Shows the device's videos in a sortable grid, leaving out hidden ones. onCreateView builds the
 * list and reads the hidden and history ids from the database. It then starts VideoLoadTask,
 * either at once or after storage permission is granted; the task queries MediaStore in the
 * background, hands each listed video to the UI thread, then loads thumbnails and scores their
 * colors. videoItems and videoIds are shared with VideoAdapter and kept index for index, with
 * sortVideos rebuilding videoIds after each sort. onResume and onPause register and unregister
 * deleteReceiver, which drops deleted videos from both lists, and onActivityResult passes the
 * selected videos to Service_DeleteFiles.
 */
package app.videos;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.ColorCutQuantizer;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.videocall.saxvideoplayer.R;
import com.zenlavex.videocall.saxvideoplayer.Service_DeleteFiles;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import adapter.VideoAdapter;
import adapter.VideoItem;
import ads.BannerAdLoader;
import ads.NativeAdLoader;
import database.DatabaseHelper;

/**
 * The fields are public and shared between the fragment, VideoLoadTask on its worker thread and
 * deleteReceiver. videoItems and videoIds are handed to VideoAdapter by reference, so changes to
 * them show after notifyDataSetChanged.
 */
public class VideoListFragment  extends Fragment {

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public DatabaseHelper dbHelper;
    public ImageView sortButton;
    /**
     * Projection for the thumbnail lookup in VideoLoadTask; its one column is the thumbnail file
     * path.
     */
    public static String[] dataColumns = {MediaStore.Video.Thumbnails.DATA};


    public VideoAdapter videoAdapter;

    public View rootView;
    /**
     * Made in onCreateView; an AsyncTask can be executed only once, so each new view gets a new
     * task.
     */
    public VideoLoadTask loadTask;
    public AlertDialog sortDialog;
    /**
     * Set and closed by VideoLoadTask.doInBackground on the worker thread.
     */
    public Cursor cursor;
    /**
     * Holds "sortBy", the index of the chosen sort option from 0 to 3, read with a default of 3.
     */
    public SharedPreferences sortPrefs;
    /**
     * Handles the "com.broadcast.delete" action registered in onResume. It expects an integer list
     * extra "deletedIDs" and matches it against selectedVideos.
     */
    public BroadcastReceiver deleteReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent i) {

            ArrayList<Integer> deletedIDs = i.getIntegerArrayListExtra("deletedIDs");

            // The message is picked by count: none deleted, all selected deleted, or anything in
            // between. Example: 3 selected and 2 ids returned gives the partial message.
            Toast.makeText(context,deletedIDs.size()==0? "No files were deleted.":deletedIDs.size()==selectedVideos.size()?"Successfully deleted.":"Some files could not be deleted.",Toast.LENGTH_SHORT).show();

            Log.d("deleting..",""+selectedVideos.size()+", "+deletedIDs.size());

            for(int d=0;d<selectedVideos.size();d++){

                for(int dI=0;dI<deletedIDs.size();dI++){

                    if(selectedVideos.get(d).id ==deletedIDs.get(dI)){



                        // The position is taken before the item is removed, because videoIds
                        // mirrors videoItems index for index and must lose the entry at the same
                        // place.
                        int position = videoItems.indexOf(selectedVideos.get(d));

                        videoItems.remove(selectedVideos.get(d));
                        // An int argument selects remove(int index), so this drops by position,
                        // not by id value; each matched selected item is expected to be in
                        // videoItems.
                        videoIds.remove(position);


                        // One refresh is posted for each removed item.
                        getActivity().runOnUiThread(new Runnable() {

                            @Override

                            public void run() {

                                videoAdapter.notifyDataSetChanged();

                            }

                        });



                    }

                }

            }

        }

    };

    /**
     * Every MediaStore id seen by a load, hidden or not and whether or not its file exists;
     * onPostExecute uses it to find hidden and history ids that no longer match a video.
     */
    public ArrayList<Integer> allVideoIds =  new ArrayList<>();
    /**
     * Ids from table_hidden, read in onCreateView before the task starts; rows with these ids are
     * skipped while loading.
     */
    public ArrayList<Integer> hiddenIds = new ArrayList<>();
    /**
     * Ids from the history query in onCreateView, used only for pruning in onPostExecute.
     */
    public ArrayList<Integer> historyIds = new ArrayList<>();

    @Override

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        dbHelper = new DatabaseHelper(getActivity());
        sortPrefs = getActivity().getSharedPreferences("sortingPrefs",Context.MODE_PRIVATE);

        // Turns on this fragment's options menu, and when it is attached, added and not hidden,
        // asks the host to rebuild the menu at once.
        if(!mHasMenu){

            mHasMenu = true;

            if (mHost != null && mAdded && !mHidden) {

                mHost.onSupportInvalidateOptionsMenu();

            }

        }
    }



    /**
     * The order of this projection fixes the column indexes that ColumnIndexCache saves under
     * "My_map" and reuses on later runs. Reordering it would make saved indexes read the wrong
     * columns until the saved map is replaced.
     */
    public String[] videoColumns = {MediaStore.Video.Media._ID,MediaStore.Video.Media.TITLE  ,MediaStore.Video.Media.DATE_TAKEN ,MediaStore.Video.Media.MIME_TYPE,MediaStore.Video.Media.DURATION,MediaStore.Video.Media.SIZE,MediaStore.Video.Media.DATA};

    /**
     * The list shown, in sort order; changed only on the UI thread.
     */
    public ArrayList<VideoItem> videoItems = new ArrayList<VideoItem>();

    /**
     * Ids of videoItems at the same indexes, rebuilt by sortVideos after every sort.
     */
    public ArrayList<Integer> videoIds = new ArrayList<Integer>();

    /**
     * Queries MediaStore off the UI thread, then fills thumbnails. videoItems and videoIds are only
     * changed on the UI thread, through runOnUiThread, so the adapter never reads them mid-change.
     */
    public  class VideoLoadTask extends AsyncTask{

        public VideoListFragment fragment = VideoListFragment.this;

        // Taken when the task is made, so a run that goes on after the fragment is detached still
        // has its activity.
        public Activity activity = getActivity();

        /** The videos this run found, in the order read, each also posted to videoItems. */
        public ArrayList<VideoItem> loadedItems = new ArrayList<VideoItem>();


        @Override

        public void onPreExecute() {



        }

        @Override
        public Object doInBackground(Object[] args) {

            // DATE_TAKEN descending only sets the order rows are read in; the list shown is
            // re-sorted by the saved choice.
            cursor = activity.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,videoColumns, null, null,
                            MediaStore.Video.Media.DATE_TAKEN+" DESC");

            // Posted before any row is handed over, so the UI thread clears the lists before the
            // first add; runnables posted from one thread run in the order posted.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoItems.clear();
                    videoIds.clear();
                    videoAdapter.notifyDataSetChanged();
                }
            });

            // An empty or failed query skips straight to closing the cursor, leaving the lists
            // empty.
            if(cursor!=null && cursor.moveToFirst()) {

                ColumnIndexCache cache = new ColumnIndexCache();

                // Restore the column indexes saved by the previous run
                ArrayMap<String, Integer> savedIndexMap = new ArrayMap<>();

                // Indexes saved by an earlier run come from the JSON string under "My_map". A
                // parse failure is only logged, keeping whatever keys were read before it.
                SharedPreferences variablesPrefs = activity.getSharedPreferences("MyVariables", Context.MODE_PRIVATE);

                if (variablesPrefs != null) {

                    try {

                        String jsonString = variablesPrefs.getString("My_map", new JSONObject().toString());
                        JSONObject jsonObject = new JSONObject(jsonString);
                        Iterator<String> keysItr = jsonObject.keys();

                        while (keysItr.hasNext()) {

                            String key = keysItr.next();
                            // The save step below writes small integers, which JSONObject parses
                            // back as Integer, so the cast holds for values it wrote.
                            savedIndexMap.put(key, (Integer) jsonObject.get(key));

                        }

                    } catch (Exception ex) {

                        ex.printStackTrace();

                    }

                }

                cache.columnIndexMap = savedIndexMap;

                Log.d("kkkk", "" + cache.columnIndexMap.size());

                do {

                    // Each lookup goes through the cache, so getColumnIndex is called at most once
                    // per column name; with a restored map it is not called at all.
                    int id = cursor.getInt(cache.cachedColumnIndex(cursor, MediaStore.Video.Media._ID));

                    // Added before the hidden check, so hidden videos still count as present when
                    // onPostExecute prunes.
                    allVideoIds.add(id);

                    // A linear search of hiddenIds for each row.
                    if(hiddenIds.contains(id)){

                        Log.d("executeddd","chaina sir");

                    }else{


                        long size = cursor.getLong(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.SIZE));
                        String date = cursor.getString(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.DATE_TAKEN));
                        String title = cursor.getString(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.TITLE));
                        String mime_type = cursor.getString(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.MIME_TYPE));
                        String data = cursor.getString(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.DATA));
                        String dur = cursor.getString(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.DURATION));

                        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime_type);

                        Log.d("vvideoos", "" + dur);

                        long durationMs;
                        // A missing or blank duration counts as 0; any other text that is not an
                        // integer makes parseInt throw.
                        if (dur == null || dur.trim().equals("")) {

                            dur = "0";

                        }

                        durationMs = Integer.parseInt(dur);

                        // Example: 3,725,000 ms gives hr 1, min 62 % 60 = 2, sec 3725 % 60 = 5, so
                        // "01:02:05". Hours wrap at 24, so a 25-hour video shows "01".
                        String hr = String.format("%02d", durationMs / (1000 * 60 * 60) % 24);
                        String min = String.format("%02d", durationMs / (1000 * 60) % 60);
                        String sec = String.format("%02d", durationMs / 1000 % 60);

                        String formattedTime = hr + ":" + min + ":" + sec;


                        String sizeStr = "";

                        // Picks the largest binary unit not above the size, divides by it and
                        // rounds with formatNumber. Example: 1,572,864 bytes is 1.5 MB, shown as
                        // "2 MB"; 2,621,440 bytes is 2.5 MB, also shown as "2 MB". A negative size
                        // falls into this first branch.
                        if (size < 1024) {
                            sizeStr = formatNumber(size) + " BYTE";
                        } else if (size >= 1024 && size < (1024 * 1024)) {
                            double kb = (double) size / 1024;
                            sizeStr = formatNumber(kb) + " KB";
                        } else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
                            double mb = (double) size / (1024 * 1024);
                            sizeStr = formatNumber(mb) + " MB";
                        } else if (size >= (1024 * 1024 * 1024) && size < (1024L * 1024 * 1024 * 1024)) {
                            double gb = (double) size / (1024 * 1024 * 1024);
                            sizeStr = formatNumber(gb) + " GB";
                        } else if (size >= (1024L * 1024 * 1024 * 1024) && size < (1024L * 1024 * 1024 * 1024 * 1024)) {
                            double tb = (double) size / (1024L * 1024 * 1024 * 1024);
                            sizeStr = formatNumber(tb) + " TB";
                        } else if (size >= (1024L * 1024 * 1024 * 1024 * 1024) && size < (1024L * 1024 * 1024 * 1024 * 1024 * 1024)) {
                            double pb = (double) size / (1024L * 1024 * 1024 * 1024 * 1024);
                            sizeStr = formatNumber(pb) + " PB";
                        } else if (size >= (1024L * 1024 * 1024 * 1024 * 1024 * 1024)) {
                            double eb = (double) size / (1024L * 1024 * 1024 * 1024 * 1024 * 1024);
                            sizeStr = formatNumber(eb) + " EB";
                        } else {
                            sizeStr = "???";
                        }

                        // Reads the same DATA column as data above.
                        String path = cursor.getString(cache.cachedColumnIndex(cursor, MediaStore.Video.Media.DATA));

                        File fileToCheck = new File(path);

                        // Rows whose file is gone are left out of the list but stay in
                        // allVideoIds.
                        if (fileToCheck.exists()) {

                            VideoItem item = new VideoItem(id, sizeStr, 0, 0, (title + "." + extension), date, data, null, formattedTime, 13158600, "", mime_type);
                            loadedItems.add(item);

                            // The UI thread adds it and sorts again, which keeps the list and videoIds
                            // in the chosen order while rows arrive. The whole list is re-sorted once
                            // per listed video.
                            activity.runOnUiThread(new AdapterRefreshRunnable(this, item));

                        }

                    }



                } while (!isCancelled() && cursor.moveToNext());



                // Thumbnails load in a second pass, once every row is read. The cell to bind again is
                // looked up on the UI thread, where the list is sorted.
                for(int c=0;c<loadedItems.size() && !isCancelled();c++) {

                    String path = "";

                    // The numeric id is placed straight into the selection, so each listed item
                    // costs one query.
                    Cursor cur = activity.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, dataColumns, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + loadedItems.get(c).id, null, null);

                    // Without a row, path stays "" and the thumbnail is generated below instead of
                    // read from a file.
                    if (cur != null && cur.moveToFirst()) {

                        path = cur.getString(cur.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

                    }

                    if (cur != null) {
                        cur.close();
                    }

                    Bitmap thumbnail = null;

                    if (path.equals("")){

                        // Asks MediaStore for the mini thumbnail of this video id; the result can
                        // be null.
                        thumbnail = MediaStore.Video.Thumbnails.getThumbnail(activity.getContentResolver(), loadedItems.get(c).id, MediaStore.Video.Thumbnails.MINI_KIND, null);
                    }else{

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 16 keeps every 16th pixel in each direction, so a 1024
                        // x 768 file decodes as 64 x 48.
                        options.inSampleSize=16;
                        thumbnail = BitmapFactory.decodeFile(path, options);

                    }

                    if (thumbnail != null && !thumbnail.isRecycled()) {

                        // The rest of this block picks one swatch per color target, the way
                        // Palette generation does, working on a copy scaled down to a bounded
                        // pixel count.
                        ArrayList<Target> targets = new ArrayList<>();
                        ArrayList<Palette.Filter> filters = new ArrayList<>();

                        if (thumbnail.isRecycled()) {
                            throw new IllegalArgumentException("Bitmap is not valid");
                        }

                        filters.add(Palette.DEFAULT_FILTER);
                        targets.add(Target.DARK_VIBRANT);
                        targets.add(Target.VIBRANT);
                        targets.add(Target.MUTED);
                        targets.add(Target.LIGHT_VIBRANT);
                        targets.add(Target.DARK_MUTED);
                        targets.add(Target.LIGHT_MUTED);
                        //resizeBitmapArea
                        double scaleRatio = -1;


                        // Images above 12544 pixels are scaled so that width times height comes to
                        // about 12544, keeping the aspect ratio. Example: 512 x 384 is 196608
                        // pixels, scaleRatio is sqrt(12544 / 196608), about 0.2526, giving
                        // ceil(129.3) = 130 by ceil(96.99) = 97.
                        if ((thumbnail.getWidth() * thumbnail.getHeight()) > 12544) {
                            double area = thumbnail.getWidth() * thumbnail.getHeight();
                            scaleRatio = Math.sqrt(12544 / area);
                        }

                        Bitmap bitmap;


                        if (scaleRatio <= 0) {
                            // No scaling needed, so no new bitmap is created
                            bitmap = thumbnail;

                        } else {

                            int width1 = (int) Math.ceil(thumbnail.getWidth() * scaleRatio);
                            int height1 = (int) Math.ceil(thumbnail.getHeight() * scaleRatio);

                            bitmap = Bitmap.createScaledBitmap(thumbnail, width1, height1, false);

                        }

                        // Reads every pixel of the scaled copy as ARGB ints, row by row.
                        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];

                        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
                                bitmap.getHeight());

                        Palette.Filter[] filterArray = null;

                        if (!filters.isEmpty()) {
                            filterArray = filters.toArray(new Palette.Filter[filters.size()]);
                        }

                        // Reduces the pixels to at most 16 colors, each with its population count,
                        // passing the filter list on.
                        ColorCutQuantizer quantizer = new ColorCutQuantizer(pixels, 16, filterArray);



                        // The quantizer already holds its results, so a scaled copy can be freed
                        // here; the original thumbnail is kept for the item.
                        if (bitmap != thumbnail) {
                            bitmap.recycle();
                        }

                        List<Palette.Swatch> swatches = quantizer.mQuantizedColors;

                        SparseBooleanArray mUsedColors = new SparseBooleanArray();
                        SimpleArrayMap<Target, Palette.Swatch> mSelectedSwatches = new ArrayMap<>();
                        Palette.Swatch mDominantSwatch;


                        // First we'll find the dominant swatch
                        Palette.Swatch dominantSwatch = null;
                        // The dominant swatch is the one with the largest population; on a tie the
                        // first one wins because the test is strictly greater.
                        for (int i = 0, z = swatches.size(); i < z; i++) {
                            Palette.Swatch swatch = swatches.get(i);
                            if (dominantSwatch == null || swatch.mPopulation > dominantSwatch.mPopulation) {
                                dominantSwatch = swatch;
                            }
                        }
                        mDominantSwatch = dominantSwatch;


                        // Now iterate through all of the targets and find the best swatch for each
                        for (int j = 0, z = targets.size(); j < z; j++) {
                            Target target = targets.get(j);

                            // Normalize the target's positive weights so that they add up to 1
                            float weightSum = 0;
                            // Only positive weights are summed and divided. Example: weights 2, 1,
                            // 1 become 0.5, 0.25, 0.25.
                            for (int w = 0; w < target.mWeights.length; w++) {
                                float weight = target.mWeights[w];
                                if (weight > 0) {
                                    weightSum += weight;
                                }
                            }
                            // The division changes the Target's own weight array in place, so a
                            // later pass over the same Target finds a sum of 1 and leaves the
                            // weights as they are.
                            if (weightSum != 0) {
                                for (int w = 0; w < target.mWeights.length; w++) {
                                    if (target.mWeights[w] > 0) {
                                        target.mWeights[w] /= weightSum;
                                    }
                                }
                            }

                            Palette.Swatch targetSwatch = null;
                            float maxScore = 0;

                            for (int sw = 0, n = swatches.size(); sw < n; sw++) {
                                Palette.Swatch swatch = swatches.get(sw);
                                float[] hsl = swatch.getHsl();

                                // A swatch is scored only when hsl[1] lies within the target's
                                // saturation min..max (indexes 0 and 2), hsl[2] within its
                                // lightness min..max, and swatch.mRgb is not yet in
                                // mUsedColors.
                                boolean shouldBeScored = hsl[1] >= target.mSaturationTargets[0] && hsl[1] <= target.mSaturationTargets[2]
                                        && hsl[2] >= target.mLightnessTargets[0] && hsl[2] <= target.mLightnessTargets[2]
                                        && !mUsedColors.get(swatch.mRgb);

                                if (shouldBeScored) {
                                    float[] swatchHsl = swatch.getHsl();
                                    // Falls back to 1 when no dominant swatch was found.
                                    int maxPopulation = mDominantSwatch != null ? mDominantSwatch.mPopulation : 1;

                                    // The score adds three parts: how close saturation and
                                    // lightness are to the target's middle value, and the
                                    // population relative to the dominant swatch. Example with
                                    // weights 0.5, 0.25, 0.25: saturation 0.8 against 1.0 adds
                                    // 0.4, lightness 0.5 against 0.5 adds 0.25, and population 50
                                    // of 200 adds 0.0625, for a total of 0.7125.
                                    float saturationScore = target.mWeights[0] > 0
                                            ? target.mWeights[0] * (1 - Math.abs(swatchHsl[1] - target.mSaturationTargets[1])) : 0;
                                    float luminanceScore = target.mWeights[1] > 0
                                            ? target.mWeights[1] * (1 - Math.abs(swatchHsl[2] - target.mLightnessTargets[1])) : 0;
                                    float populationScore = target.mWeights[2] > 0
                                            ? target.mWeights[2] * ((float) swatch.mPopulation / maxPopulation) : 0;

                                    float score = saturationScore + luminanceScore + populationScore;

                                    // The first swatch that passes the test is taken even at score
                                    // 0; later ones replace it only with a strictly higher score.
                                    if (targetSwatch == null || score > maxScore) {
                                        maxScore = score;
                                        targetSwatch = swatch;
                                    }
                                }
                            }

                            // Marking the chosen color keeps later targets, taken in the order
                            // added above, from picking it again; a target with no match is stored
                            // as null.
                            if (targetSwatch != null) {
                                mUsedColors.append(targetSwatch.mRgb, true);
                            }

                            mSelectedSwatches.put(target, targetSwatch);
                        }





                        mUsedColors.clear();


                        int mDefaultStatusBarColor = ContextCompat.getColor(activity,R.color.colorPrimary);


                        Palette.Swatch vibrant = mSelectedSwatches.get(Target.VIBRANT);
                        Palette.Swatch darkVibrant = mSelectedSwatches.get(Target.DARK_VIBRANT);
                        Palette.Swatch muted = mSelectedSwatches.get(Target.MUTED);
                        if (muted != null) {
                            int mutedColor = muted.mRgb;
                        }
                        Palette.Swatch darkMuted = mSelectedSwatches.get(Target.DARK_MUTED);
                        if (darkMuted != null) {
                            int darkMutedColor = darkMuted.mRgb;
                        }
                        Palette.Swatch lightVibrant = mSelectedSwatches.get(Target.LIGHT_VIBRANT);
                        Palette.Swatch lightMuted = mSelectedSwatches.get(Target.LIGHT_MUTED);
                        if (lightMuted != null) {
                            int lightMutedColor = lightMuted.mRgb;
                        }


                    }



                    // Items with no thumbnail still get path "" and a null bitmap before their
                    // refresh is posted.
                    loadedItems.get(c).thumbnailPath = path;
                    loadedItems.get(c).thumbnail = thumbnail;

                    loadedItems.get(c).getClass();

                    activity.runOnUiThread(new ThumbnailRefreshRunnable(this,c));

                }


                // The column index map is saved back as JSON so the next run can skip
                // getColumnIndex; the old key is removed and committed before the new value is
                // written.
                SharedPreferences savedPrefs = activity.getSharedPreferences("MyVariables", Context.MODE_PRIVATE);

                if (savedPrefs != null) {

                    JSONObject jsonObject = new JSONObject(cache.columnIndexMap);
                    String jsonString = jsonObject.toString();
                    SharedPreferences.Editor editor = savedPrefs.edit();
                    editor.remove("My_map").commit();
                    editor.putString("My_map", jsonString);
                    editor.commit();
                }


                // Cleared after the JSON string was built, so the saved copy keeps its entries.
                cache.columnIndexMap.clear();




            }

            // Closed whether or not rows were found; a cancelled run also ends here once its loops
            // stop.
            if (cursor != null) {

                cursor.close();

            }

            Log.d("vvideoos",""+videoItems.size());

            return "Executed";

        }

        @Override

        public void onProgressUpdate(Object[] values) {



        }

        @Override

        public void onPostExecute(Object result) {


            // staleHiddenIds is the same list as hiddenIds, not a copy, so the loop below sees it
            // after removeAll. That leaves only the hidden ids no longer in MediaStore, and their
            // rows are deleted from table_hidden.
            ArrayList<Integer>staleHiddenIds = hiddenIds;

            hiddenIds.removeAll(allVideoIds);

            historyIds.removeAll(allVideoIds);

            for(int h=0;h<staleHiddenIds.size();h++){

                dbHelper.getWritableDatabase().delete("table_hidden", "video_id" + " =?", new String[]{String.valueOf(staleHiddenIds.get(h))});

            }

            // After removeAll, historyIds holds only ids no longer in MediaStore, and their
            // history rows are deleted one by one.
            for(int k=0;k<historyIds.size();k++){

                dbHelper.getWritableDatabase().delete("table_history", "video_id" + " =?", new String[]{String.valueOf(historyIds.get(k))});

            }



        }

    }

    @Override
    public void onDestroy() {

        // The row and thumbnail loops check isCancelled, so a cancelled run stops at the next row
        // or thumbnail.
        loadTask.cancel(true);

        videoAdapter.getClass();

        // Sets the flag that the base onDestroy would set; the fragment manager checks it after
        // the callback and throws if it is false.
        mCalled = true;

    }




    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                    Bundle savedInstanceState) {



        rootView = inflater.inflate(R.layout.fragment_mylibrary,container,false);

        sortButton = rootView.findViewById(R.id.sort);

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The builder's parameters are set directly: a single-choice list of four options
                // with the saved choice checked. Option indexes 0 to 3 match the branches of
                // sortVideos, and the default 3 is "Date added(Descending)".
                builder.P.mTitle="Sort by";

                CharSequence[] sortOptions = new CharSequence[]{"Title","Length","Date added(Ascending)","Date added(Descending)"};
                int sortBy = sortPrefs.getInt("sortBy",3);

                SortDialogListener sortListener =
                        new SortDialogListener(VideoListFragment.this);

                builder.P.mItems = sortOptions;
                builder.P.mOnClickListener = sortListener;
                builder.P.mCheckedItem = sortBy;
                builder.P.mIsSingleChoice = true;
                sortDialog = builder.create();

                sortDialog.show();


            }
        });

        // Starts with two columns; onConfigurationChanged recomputes the count from the screen
        // width.
        int columns =2;

        layoutManager = new GridLayoutManager(getActivity(),columns);

        recyclerView = rootView.findViewById(R.id.recyclerView_videosList);

        recyclerView.setLayoutManager(layoutManager); // set LayoutManager to RecyclerView

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Keeps up to 20 off-screen cells ready to reuse without binding them again.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter gets the same list objects, so the fragment's changes show on the next
        // notifyDataSetChanged.
        videoAdapter = new VideoAdapter(videoItems,videoIds, getActivity(), recyclerView,this);


        recyclerView.setAdapter(videoAdapter);

        loadTask = new VideoLoadTask();


        String hiddenSql = "select * from table_hidden ORDER BY created_date DESC";

        // Both id lists are filled before the task can start, because doInBackground reads
        // hiddenIds and onPostExecute prunes both.
        hiddenIds.clear();

        Cursor hiddenCursor = dbHelper.getReadableDatabase().rawQuery(hiddenSql, null);


        // getCount is checked first because the do-while reads a row before testing, and an empty
        // cursor has no row to read.
        if(hiddenCursor.getCount()!=0) {

            hiddenCursor.moveToFirst();

            do{

                hiddenIds.add(hiddenCursor.getInt(hiddenCursor.getColumnIndex("video_id")));

            }while(hiddenCursor.moveToNext());

        }

        hiddenCursor.close();

        historyIds.clear();

        Cursor historyCursor = dbHelper.getHistory();


        if(historyCursor.getCount()!=0) {

            historyCursor.moveToFirst();

            do{

                historyIds.add(historyCursor.getInt(historyCursor.getColumnIndex("video_id")));

            }while(historyCursor.moveToNext());

        }

        historyCursor.close();

        Log.d("execute","calledd");

        // Below API 23, storage permissions are granted at install, so the task starts at once.
        // Otherwise, if either permission is missing, the task starts from onRequestPermissionsResult
        // once the request is granted.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){

            loadTask.execute(new String[]{""});

            Log.d("execute","executedd2");

        }else{

            // Both permissions are asked for in one request even when only one is missing.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

                // The request goes through the host, which is set only while the fragment is
                // attached.
                if (mHost == null) {

                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");

                }

                mHost.onRequestPermissionsFromFragment(this, permissions, REQUEST_EXTERNAL_STORAGE);

            }else{

                loadTask.execute(new String[]{""});

                Log.d("execute","executedd1");

            }

        }


        // Two ad loaders fill their layouts; both sets of callbacks are empty, so load results
        // don't affect the list.
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        RelativeLayout nativeAdView = rootView.findViewById(R.id.nativeAdView);
        nativeAdLoader.loadAd(getActivity(), nativeAdView, new NativeAdLoader.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(String errorMessage) {
            }
        });

        BannerAdLoader bannerAdLoader = new BannerAdLoader();
        RelativeLayout nativeAdView1 = rootView.findViewById(R.id.nativeAdView1);
        bannerAdLoader.loadAd(getActivity(), nativeAdView1, new BannerAdLoader.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(String errorMessage) {
            }
        });




        return rootView;

    }


    /**
     * Undoes the registration made in onResume. Every record for deleteReceiver is dropped from
     * mReceivers and from each action's list in mActions. Lists are walked backwards so removing by
     * index skips nothing, and an action left with no records is removed from mActions.
     */
    @Override

    public void onPause() {

        // Unregister the delete receiver from the local broadcast manager
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // The manager's mReceivers map doubles as its lock, so other manager calls that take it
        // wait while this runs.
        HashMap<BroadcastReceiver, ArrayList<LocalBroadcastManager.ReceiverRecord>> receivers = broadcastManager.mReceivers;

        synchronized (receivers) {

            // Removing the receiver's entry returns all of its records at once; null means it was
            // not registered, and nothing more is done.
            ArrayList<LocalBroadcastManager.ReceiverRecord> records = broadcastManager.mReceivers.remove(deleteReceiver);

            if (records != null) {

                for (int i = records.size() - 1; i >= 0; i--) {

                    LocalBroadcastManager.ReceiverRecord record = records.get(i);
                    // mActions holds these same record objects, so the dead flag is seen through
                    // both maps.
                    record.dead = true;

                    for (int j = 0; j < record.filter.countActions(); j++) {

                        String action = record.filter.getAction(j);
                        ArrayList<LocalBroadcastManager.ReceiverRecord> actionRecords = broadcastManager.mActions.get(action);

                        if (actionRecords != null) {

                            for (int m = actionRecords.size() - 1; m >= 0; m--) {

                                LocalBroadcastManager.ReceiverRecord actionRecord = actionRecords.get(m);

                                if (actionRecord.receiver == deleteReceiver) {

                                    actionRecord.dead = true;
                                    actionRecords.remove(m);

                                }

                            }

                            if (actionRecords.size() <= 0) {

                                broadcastManager.mActions.remove(action);

                            }

                        }

                    }

                }

            }

        }

        mCalled = true;

    }


    /**
     * Registers deleteReceiver for "com.broadcast.delete". Each call adds one more record, so
     * calling it again before onPause would deliver each broadcast to the receiver twice.
     */
    @Override

    public void onResume() {

        // Sets the flag that the base onResume would set, which the fragment manager checks after
        // the call.
        mCalled = true;

        // Register the delete receiver with the local broadcast manager
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // The action name has to match the one the deletion broadcast is sent with.
        IntentFilter filter = new IntentFilter("com.broadcast.delete");

        synchronized (broadcastManager.mReceivers) {

            // One record is shared by the receiver's list in mReceivers, used to unregister, and
            // by each action's list in mActions, used to find receivers for a broadcast.
            LocalBroadcastManager.ReceiverRecord record = new LocalBroadcastManager.ReceiverRecord(filter, deleteReceiver);

            ArrayList<LocalBroadcastManager.ReceiverRecord> records = broadcastManager.mReceivers.get(deleteReceiver);

            if (records == null) {

                records = new ArrayList<>(1);
                broadcastManager.mReceivers.put(deleteReceiver, records);

            }

            records.add(record);

            for (int i = 0; i < filter.countActions(); i++) {

                String action = filter.getAction(i);
                ArrayList<LocalBroadcastManager.ReceiverRecord> actionRecords = broadcastManager.mActions.get(action);

                if (actionRecords == null) {

                    actionRecords = new ArrayList<>(1);
                    broadcastManager.mActions.put(action, actionRecords);

                }

                actionRecords.add(record);

            }

        }

    }

    /**
     * Maps a column name to its cursor index, computed once per name. The map can be replaced by
     * one restored from preferences, and then its indexes are used without asking the cursor.
     */
    public class ColumnIndexCache {

        public ArrayMap<String, Integer> columnIndexMap = new ArrayMap<>();

        public int cachedColumnIndex(Cursor cursor, String columnName) {


            // A key counts as present even when its value came from a restored map.
            boolean columnExists = columnIndexMap.indexOfKey(columnName)>=0;


            if (!columnExists) {

                // Stores whatever getColumnIndex returns, which is -1 for a name the cursor lacks.
                columnIndexMap.put(columnName, cursor.getColumnIndex(columnName));

            }

            // The key is always present by now, so the null default is never reached; the Integer
            // is unboxed to int.
            return columnIndexMap.getOrDefault(columnName,null);
        }



    }

    /**
     * Videos chosen for deletion, read by deleteReceiver and onActivityResult; their order is the
     * order of the ids and paths sent to the service.
     */
    public ArrayList<VideoItem> selectedVideos = new ArrayList<VideoItem>();


    /**
     * Sorts videoItems in place by the saved choice, then rebuilds videoIds to match and refreshes
     * the adapter. An empty list returns at once without a refresh, and a sortBy outside 0 to 3
     * sorts nothing but still rebuilds the ids.
     */
    public void sortVideos(){



        if(videoItems.size()!=0){

            int sortBy = sortPrefs.getInt("sortBy",3);

            if(sortBy==0){

                Collections.sort(videoItems, new Comparator() {

                    @Override

                    public int compare(Object o1, Object o2) {

                        String title1 = ((VideoItem) o1).title;

                        String title2 = ((VideoItem) o2).title;

                        // String compareTo is case-sensitive, so capital letters sort before lower
                        // case and "Zoo" comes before "apple".
                        return title1.compareTo(title2);

                    }
                });

            }else if(sortBy ==1){

                Collections.sort(videoItems, new Comparator() {

                    @Override

                    public int compare(Object o1, Object o2) {

                        String length1 = ((VideoItem) o1).duration;

                        String length2 = ((VideoItem) o2).duration;

                        // Compares the zero-padded "HH:MM:SS" text with the arguments swapped, so
                        // the longest comes first. Text order matches time order because every
                        // part has two digits; for example, "01:02:05" sorts before "00:59:59".
                        return length2.compareTo(length1);

                    }
                });

            }else if(sortBy ==2){

                Collections.sort(videoItems, new Comparator() {

                    @Override

                    public int compare(Object o1, Object o2) {

                        String date1 = ((VideoItem) o1).dateAdded;

                        String date2 = ((VideoItem) o2).dateAdded;

                        if(date2!=null && date1!=null){

                            // DATE_TAKEN text in milliseconds is compared by character, which
                            // matches numeric order while both values have the same number of
                            // digits.
                            return date1.compareTo(date2);

                        }

                        // Videos with no date go last, in either order of the arguments.
                        return date1 == null ? (date2 == null ? 0 : 1) : -1;

                    }
                });


            }else if(sortBy ==3){

                Collections.sort(videoItems, new Comparator() {

                    @Override

                    public int compare(Object o1, Object o2) {

                        String date1 = ((VideoItem) o1).dateAdded;

                        String date2 = ((VideoItem) o2).dateAdded;

                        if(date2!=null && date1!=null){

                            // The swapped arguments put the newest first.
                            return date2.compareTo(date1);

                        }

                        // Videos with no date go last, in either order of the arguments.
                        return date1 == null ? (date2 == null ? 0 : 1) : -1;

                    }
                });



            }

            // videoIds is rebuilt from the sorted list so its indexes keep matching videoItems.
            videoIds.clear();


            for(int v=0;v<videoItems.size();v++){

                videoIds.add(videoItems.get(v).id);

            }

            // runOnUiThread runs the refresh at once when already on the UI thread and posts it
            // otherwise.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    videoAdapter.notifyDataSetChanged();

                }
            });

        }

    }




    @Override

    public void onConfigurationChanged(Configuration config){

        mCalled = true;

        // The column count is the width in dp divided by 115, rounded down. Example: 1080 px at
        // density 2.625 is about 411 dp, and 411 / 115 gives 3 columns; a width under 115 dp gives
        // 0.
        int columns = (int) (getActivity().getResources().getDisplayMetrics().widthPixels / getActivity().getResources().getDisplayMetrics().density) / 115;

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),columns));

        if(videoAdapter != null){

            videoAdapter.notifyDataSetChanged();

        }

    }



    /**
     * Formats with no decimal places and no grouping, using DecimalFormat's default half-even
     * rounding: 1.5 gives "2", 2.5 gives "2" and 1023.0 gives "1023".
     */
    public static String formatNumber(double value){

        return new DecimalFormat("#").format(value);

    }





    /**
     * The request code of the storage permissions request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 597;






    /**
     * Acts only on request code 42 with RESULT_OK: it stores the granted tree URI under "uri" in
     * "sdPermissionURI" and starts Service_DeleteFiles for selectedVideos.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 42 && resultCode == Activity.RESULT_OK){

            Uri treeUri = data.getData();

            SharedPreferences sp = getActivity().getSharedPreferences("sdPermissionURI", Context.MODE_PRIVATE);;
            SharedPreferences.Editor editor = sp.edit();

            editor.putString("uri", treeUri.toString());

            // commit writes synchronously, so the URI is stored before the service is started.
            editor.commit();

            Toast.makeText(getActivity(),"Deleting... Please wait.",Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(getActivity(),Service_DeleteFiles.class);

            ArrayList<Integer> ids = new ArrayList<>();
            ArrayList<String> datas = new ArrayList<>();

            for(int i=0;i<selectedVideos.size();i++) {

                // ids and datas are parallel lists: index i in both describes the same selected
                // video.
                ids.add(i, selectedVideos.get(i).id);
                datas.add(selectedVideos.get(i).data);

            }

            intent.putIntegerArrayListExtra("ids",ids);
            intent.putStringArrayListExtra("datas",datas);

            getActivity().startService(intent);



        }

    }

    @Override

    public void onRequestPermissionsResult(int requestCode, String[] perms,int[] grantResults) {

        switch (requestCode) {

            case REQUEST_EXTERNAL_STORAGE:

                // Only the first result decides, which is READ_EXTERNAL_STORAGE as ordered in the
                // request; a denial shows a toast and nothing loads.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Keeps the same task from being started again while it runs.
                    if(loadTask.getStatus() != AsyncTask.Status.RUNNING){


                        loadTask.execute(new String[]{""});


                    }

                    Log.d("execute","executedd3");

                } else {

                    Toast.makeText(getActivity(),"Permission was not granted. :(",Toast.LENGTH_SHORT).show();



                }

                return;

        }

    }



}
