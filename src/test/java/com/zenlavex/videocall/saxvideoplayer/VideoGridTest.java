/*
 * Robolectric tests of the video grid, run over three media store rows that setUp stores, each
 * backed by a small MP4 file of matching duration in a temporary folder that is new for each test.
 * Tests drive the app through Device by launching an activity and tapping named controls. They
 * then read the grid back through grid(), the first fragment of the top Activity_Home, and
 * titles(), its item titles in order. The three videos differ in title, date taken and duration,
 * so each sort choice gives a different order. The cases cover shown and deleted rows, sorting,
 * undated videos, the storage permission, rotation and back navigation.
 */
package com.zenlavex.videocall.saxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.videos.VideoListFragment;
import device.Device;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes Bitmap creation and PNG encoding run Android's real graphics code
 * instead of Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoGridTest {

    /**
     * A new directory for each test, deleted afterwards, so files from one test never reach
     * another; the videos folder and the thumbnail PNG go in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Device device;
    File videos;
    /**
     * Media store ids of the three setUp videos. Their dates taken are 3, 1 and 2, so newest first
     * gives Alpha, City lights, Beach, and oldest first gives the reverse.
     */
    int alpha, beach, city;

    @Before
    public void setUp() throws Exception {
        videos = folder.newFolder("videos");
        device = new Device(null);
        // Each file's header duration equals the row's duration: 10000 ms shows as 00:00:10,
        // 125000 as 00:02:05, and 3725000 (3725 s = 1 h 2 min 5 s) as 01:02:05.
        alpha = Videos.storeVideo("Alpha", Videos.mp4(videos, "Alpha.mp4", 10000).getPath(), 3, 10000);
        beach = Videos.storeVideo("Beach", Videos.mp4(videos, "Beach.mp4", 125000).getPath(), 1, 125000);
        city = Videos.storeVideo("City lights", Videos.mp4(videos, "City lights.mp4", 3725000).getPath(), 2, 3725000);
    }

    private VideoListFragment grid() {
        // The FragmentManager stub keeps fragments in a LinkedHashMap, so next() gives the first
        // fragment committed; the cast fails if the top activity is not Activity_Home.
        return (VideoListFragment) ((Activity_Home) device.top()).getSupportFragmentManager().fragments.values().iterator().next();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the fragment's videoItems directly, so the result is the grid's data order, one
        // title per item.
        for (adapter.VideoItem item : grid().videoItems) titles.add(item.title);
        return titles;
    }

    @Test
    public void showsTheVideosOnDiskThatAreNotHiddenAndForgetsRowsOfVideosGone() throws Exception {
        // A row whose file is never written, so the grid has to drop it even though the insert
        // succeeded (checked by gone > 0 at the end).
        int gone = Videos.storeVideo("Gone", new File(videos, "Gone.mp4").getPath(), 4, 1000);
        // This file exists, but its id goes into table_hidden below, so only the hidden list keeps
        // it off the grid.
        int hidden = Videos.storeVideo("Hidden", Videos.mp4(videos, "Hidden.mp4", 1000).getPath(), 5, 1000);
        Videos.hide(hidden);
        // Ids 9999 and 9998 match no media store row, so their hidden and history rows are stale
        // and are expected to be deleted.
        Videos.hide(9999);
        Videos.history(beach, "Beach", "", 1);
        Videos.history(9998, "Deleted", "", 2);
        // A 64x64 PNG, registered below as Beach's thumbnail through the Thumbnails table; Beach's
        // cell must then show it as a BitmapDrawable.
        File picture = folder.newFile("thumb.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues thumbnail = new ContentValues();
        thumbnail.put("video_id", beach);
        thumbnail.put("_data", picture.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbnail);

        device.launch(Firstactivity.class, null);
        device.tap("videoplayer");

        List<String> texts = device.show(folder.newFile("grid.png"));
        // The six strings are taken from the first cell's name onward, so text shown before the
        // grid does not matter; each cell gives its file name (not the stored title such as Alpha)
        // and then its duration.
        int first = texts.indexOf("Alpha.mp4");
        assertEquals(texts.toString(), List.of("Alpha.mp4", "00:00:10", "City lights.mp4", "01:02:05", "Beach.mp4", "00:02:05"),
                texts.subList(first, first + 6));
        assertFalse(texts.contains("Gone.mp4") || texts.contains("Hidden.mp4"));
        // The default order is newest date first: Alpha (3), City lights (2), Beach (1).
        assertEquals(List.of(alpha, city, beach), grid().videoIds);
        // Beach is at position 2 in that order, and it is the only video with a thumbnail row.
        ImageView beachCell = grid().recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imgView_thumbnail);
        assertTrue(beachCell.getDrawable() instanceof BitmapDrawable);
        // Only the Hidden row is left in table_hidden and only Beach's row in table_history; the
        // rows for 9999 and 9998 are gone.
        assertEquals(1, Videos.count("table_hidden"));
        assertEquals(1, Videos.count("table_history"));
        assertTrue(gone > 0);
    }

    @Test
    public void eachSortChoiceReordersTheGridAndIsCheckedNextTime() {
        device.launch(Activity_Home.class, null);
        // Expected titles after choices 0 to 3: title ascending, title descending, date oldest
        // first, date newest first.
        String[][] orders = {
                {"Alpha.mp4", "Beach.mp4", "City lights.mp4"},
                {"City lights.mp4", "Beach.mp4", "Alpha.mp4"},
                {"Beach.mp4", "City lights.mp4", "Alpha.mp4"},
                {"Alpha.mp4", "City lights.mp4", "Beach.mp4"}};
        for (int choice = 0; choice < orders.length; choice++) {
            device.tap("sort");
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // The dialog checks the current sort: 3 (newest first) before any choice, then the
            // choice made last time, so opening it for choice 2 shows 1 checked.
            assertEquals(choice == 0 ? 3 : choice - 1, choices.getCheckedItemPosition());
            choices.performItemClick(choices, choice, choice);
            device.settle();
            // Choosing an item must also dismiss the dialog.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(List.of(orders[choice]), titles());
            // Checks the bound view as well as the data, so the adapter's rows were rebuilt too.
            TextView firstTitle = grid().recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_videoTitle);
            assertEquals(orders[choice][0], firstTitle.getText().toString());
        }
    }

    @Test
    public void videosWithNoDateGoLastWhicheverOrderTheGridWasIn() throws Exception {
        // A dateTaken of 4 would make this the newest video; the update below clears it to SQL
        // NULL at the row's content URI.
        int undated = Videos.storeVideo("Aaa", Videos.mp4(videos, "Aaa.mp4", 1000).getPath(), 4, 1000);
        ContentValues noDate = new ContentValues();
        noDate.putNull("datetaken");
        RuntimeEnvironment.getApplication().getContentResolver().update(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, undated), noDate, null, null);
        device.launch(Activity_Home.class, null);
        for (int choice : new int[]{0, 2, 3}) { // by title (Aaa.mp4 first), then by date each way
            device.tap("sort");
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices, choice, choice);
            device.settle();
        }
        // Only the state after the last choice is checked: newest first, with the undated Aaa
        // last.
        assertEquals(List.of("Alpha.mp4", "City lights.mp4", "Beach.mp4", "Aaa.mp4"), titles());
    }

    @Test
    public void aDeniedStoragePermissionLeavesTheGridEmptyUntilGranted() {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are denied before launch, so the activity has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        Activity_Home home = device.launch(Activity_Home.class, null);
        // 597 is the request code the activity asks with; the answers below reuse it.
        assertEquals(597, shadowOf(home).getLastRequestedPermission().requestCode);

        // Delivers the answer by hand; the AppCompatActivity stub passes it to every fragment, the
        // grid included.
        home.onRequestPermissionsResult(597, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        device.settle();
        assertEquals("Permission was not granted. :(", ShadowToast.getTextOfLatestToast());
        // A denial shows a toast and loads nothing.
        assertTrue(grid().videoItems.isEmpty());

        // Granting later with the same request code loads all three videos without a relaunch.
        home.onRequestPermissionsResult(597, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        device.settle();
        assertEquals(3, grid().videoItems.size());
    }

    @Test
    public void rotationRecomputesTheColumns() {
        // Built with its controller kept, because configurationChange below needs it.
        ActivityController<Activity_Home> controller = org.robolectric.Robolectric.buildActivity(Activity_Home.class).setup();
        device.activities.add(controller);
        device.settle();
        // Portrait gives two columns, so the first row holds Alpha and City lights.
        assertEquals(2, cellsInFirstRow());
        // +land adds landscape to the current qualifiers, and the Configuration passed on is
        // copied from the updated resources.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        // Landscape gives three columns; with three videos, all of them sit in the first row.
        assertEquals(3, cellsInFirstRow());
        // The configuration change must not finish the activity.
        assertFalse(controller.get().isFinishing());
    }

    private int cellsInFirstRow() {
        RecyclerView list = grid().recyclerView;
        // In the RecyclerView stub each row is a LinearLayout holding up to spanCount item views,
        // so the child count of item 0's parent is the column count, capped by the number of
        // videos.
        return ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.getParent()).getChildCount();
    }

    @Test
    public void backLeavesTheGridForTheStartScreen() {
        device.launch(Firstactivity.class, null);
        device.tap("videoplayer");
        Activity_Home home = (Activity_Home) device.top();
        device.tap("back");
        // Back finishes the grid's activity and leaves the start screen on top.
        assertTrue(home.isFinishing());
        assertTrue(device.top() instanceof Firstactivity);
    }
}
