/*
 * Robolectric tests of deleting a video from the grid. setUp stores two videos and launches the
 * home screen; Beach has the larger ordering value, so it sits at position 0. select long-presses
 * Beach's cell, checks the folder-picker request, returns a picked tree and collects the
 * Service_DeleteFiles intent that the fragment starts. start runs that intent in a fresh service.
 * Each test then checks the file on disk, the toast, the grid's item count and the media store
 * rows.
 */
package com.zenlavex.videocall.saxvideoplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import app.videos.VideoListFragment;
import device.Device;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeleteTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Device device;
    File beach, city;
    Activity_Home home;
    VideoListFragment grid;

    @Before
    public void setUp() throws Exception {
        File videos = folder.newFolder("videos");
        device = new Device(null);
        beach = Videos.mp4(videos, "Beach.mp4", 125000);
        city = Videos.mp4(videos, "City.mp4", 65000);
        Videos.storeVideo("Beach", beach.getPath(), 2, 125000); // newest first: position 0
        Videos.storeVideo("City", city.getPath(), 1, 65000);
        home = device.launch(Activity_Home.class, null);
        // The grid is taken to be the first fragment that the home activity holds.
        grid = (VideoListFragment) home.getSupportFragmentManager().fragments.values().iterator().next();
    }

    /** A long press on Beach's cell (City too, if asked), then the folder picked: the intent that starts the service. */
    Intent select(boolean andCity) {
        ((RecyclerView) home.findViewById(R.id.recyclerView_videosList)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Checking the request's action and its code 42 shows that the long press, and not some
        // other action, asked for the folder.
        IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.intent.getAction());
        assertEquals(42, asked.requestCode);
        // City is added after the long press has cleared the selection and before the result
        // arrives, so the batch holds two videos.
        if (andCity) grid.selectedVideos.add(grid.videoItems.get(1));
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMovies");
        // Returning RESULT_OK with a tree URI makes the fragment's onActivityResult start the
        // service. That service intent is what select returns.
        shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(tree));
        return shadowOf(home.getApplication()).getNextStartedService();
    }

    static ServiceController<Service_DeleteFiles> start(Intent intent) {
        // The intent is delivered with start id 1. The wait test delivers it again to the same
        // service with id 2.
        return Robolectric.buildService(Service_DeleteFiles.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void longPressDeletesTheFileAndTheGridDropsIt() throws Exception {
        start(select(false));
        device.settle();
        assertFalse(beach.exists());
        List<String> texts = device.show(folder.newFile("grid.png"));
        assertTrue(texts.toString(), texts.contains("toast: Successfully deleted.") && texts.contains("City.mp4"));
        assertFalse(texts.toString(), texts.contains("Beach.mp4"));
        // Besides the file, the deleted video's media store row is gone, so one of the two rows
        // remains.
        try (Cursor rows = home.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void withNoFolderStoredTheFilesAreDeletedByPath() {
        // This intent is built by hand with only ids and datas and no folder, so the service must
        // delete by path.
        start(new Intent().putIntegerArrayListExtra("ids", new ArrayList<>(List.of(grid.videoIds.get(0))))
                .putStringArrayListExtra("datas", new ArrayList<>(List.of(beach.getPath()))));
        device.settle();
        assertFalse(beach.exists());
    }

    @Test
    public void theToastSaysWhenNoneOrOnlySomeWereDeleted() {
        Intent none = select(false);
        // With Beach already gone before the service runs, nothing gets deleted. The grid keeps
        // both cells, so a later long press on position 0 is still Beach.
        beach.delete();
        start(none);
        device.settle();
        assertEquals("No files were deleted.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.videoAdapter.getItemCount());
        // This batch is Beach, which is missing, plus City, which is present. One of the two
        // fails, which gives the "some" toast, and only City's cell leaves the grid.
        start(select(true));
        device.settle();
        assertEquals("Some files could not be deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(city.exists());
        assertEquals(1, grid.videoAdapter.getItemCount());
    }

    @Test
    public void aSecondStartWhileABatchRunsIsAskedToWait() {
        Intent intent = select(false);
        // A second start reaches the same service before settle lets the first batch finish. It
        // only gets the wait toast, and the first batch still deletes Beach.
        start(intent).startCommand(0, 2);
        assertEquals("Some files are being deleted, please wait.", ShadowToast.getTextOfLatestToast());
        device.settle();
        assertFalse(beach.exists());
    }

    @Test
    public void aPausedGridIsNotChangedByADelete() {
        Intent intent = select(false);
        // The home activity is paused before the service runs. The file is still deleted, but the
        // grid keeps both cells.
        device.activities.get(0).pause();
        start(intent);
        device.settle();
        assertFalse(beach.exists());
        assertEquals(2, grid.videoAdapter.getItemCount());
    }
}
