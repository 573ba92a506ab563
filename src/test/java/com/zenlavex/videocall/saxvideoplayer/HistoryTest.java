/*
 * Tests of the history screen and of DatabaseHelper. setUp stores two videos, and each test seeds
 * history rows through Videos.history. openHistory launches Firstactivity and taps "history" to
 * reach the screen. The screen tests check the order, the date text, the empty view, clearing and
 * playing a tapped row. The last two tests call DatabaseHelper directly.
 */
package com.zenlavex.videocall.saxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import database.DatabaseHelper;
import device.Device;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Device device;
    int beach, city;

    @Before
    public void setUp() throws Exception {
        File videos = folder.newFolder("videos");
        device = new Device(null);
        // storeVideo returns the id each video is stored under, and those ids are used as the
        // history rows' video_id.
        beach = Videos.storeVideo("Beach", Videos.mp4(videos, "Beach.mp4", 125000).getPath(), 1, 125000);
        city = Videos.storeVideo("City", Videos.mp4(videos, "City.mp4", 65000).getPath(), 2, 65000);
    }

    private HistoryActivty openHistory() throws Exception {
        device.launch(Firstactivity.class, null);
        device.tap("history");
        return (HistoryActivty) device.top();
    }

    @Test
    public void listsHistoryNewestFirstAndPlaysATappedVideo() throws Exception {
        // City's later date of 1800000000000 ms puts it first, and that date formats as a date in
        // 2027, which the text check looks for.
        Videos.history(beach, "Beach", "/none/Beach.mp4", 1_700_000_000_000L);
        Videos.history(city, "City", "/none/City.mp4", 1_800_000_000_000L);
        HistoryActivty history = openHistory();
        List<String> texts = device.show(folder.newFile("history.png"));
        assertTrue(texts.toString(), texts.indexOf("City") >= 0 && texts.indexOf("City") < texts.indexOf("Beach"));
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.contains("2027")));
        assertEquals(View.GONE, history.emptyLayout.getVisibility());

        // Index 1 is Beach because City comes first. The player opening with Beach's id shows that
        // the tapped position indexes videoIds in the same newest-first order.
        device.tap("recyclerView_historyList:1");
        Activity_Player player = (Activity_Player) device.top();
        assertEquals(beach, player.videoId);
        assertEquals("Beach", player.titleText.getText().toString());
    }

    @Test
    public void clearEmptiesTheHistoryAndShowsTheEmptyView() throws Exception {
        // One row dated 1 ms is enough for the list to show before clear empties the table, the
        // adapter and the visible list.
        Videos.history(beach, "Beach", "/none/Beach.mp4", 1);
        HistoryActivty history = openHistory();
        device.tap("menuclear");
        assertEquals(0, Videos.count("table_history"));
        assertEquals(0, history.adapter.getItemCount());
        assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
        assertEquals(View.INVISIBLE, history.recyclerView.getVisibility());
    }

    @Test
    public void showsTheEmptyViewWithNoHistory() throws Exception {
        HistoryActivty history = openHistory();
        assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
        assertTrue(device.show(folder.newFile("empty.png")).contains("No history yet"));
    }

    @Test
    public void historyIsOrderedByTheNumberInDateNotItsText() {
        // Compared as text, "999" would sort after "1000". City with 1000 comes first only because
        // getHistory casts date to an integer.
        Videos.history(beach, "Beach", "", 999);
        Videos.history(city, "City", "", 1000);
        try (Cursor cursor = Videos.database().getHistory()) {
            cursor.moveToFirst();
            assertEquals(city, cursor.getInt(cursor.getColumnIndex("video_id")));
        }
    }

    @Test
    public void videoTimeIsOneRowPerVideoAndUpdateSaysWhetherItHadOne() {
        DatabaseHelper database = Videos.database();
        // With no row yet, the update changes nothing and returns false.
        assertFalse(database.updateVideoTime(beach, 5000));
        database.insertVideoTime(beach, 5000);
        // The second insert breaks the UNIQUE video_id rule, so SQLiteDatabase.insert adds nothing
        // and the count stays at one row.
        database.insertVideoTime(beach, 7000);
        assertTrue(database.updateVideoTime(beach, 9000));
        assertEquals(1, Videos.count("table_video_time"));
    }
}
