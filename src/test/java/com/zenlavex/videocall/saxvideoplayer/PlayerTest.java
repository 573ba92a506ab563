/*
 * Robolectric tests of Activity_Player. open launches the player with the extra "video" as an
 * index into the id list in "array". Touches are sent straight to onTouchEvent. The main looper is
 * advanced in small steps so that timed work runs. The saved position and history rows are read
 * back through DatabaseHelper to check what the player stored.
 */
package com.zenlavex.videocall.saxvideoplayer;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import device.Device;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    Device device;
    int beach, city;

    @Before
    public void setUp() throws Exception {
        File videos = folder.newFolder("videos");
        device = new Device(null);
        beach = Videos.storeVideo("Beach", Videos.mp4(videos, "Beach.mp4", 125000).getPath(), 1, 125000);
        city = Videos.storeVideo("City", Videos.mp4(videos, "City.mp4", 65000).getPath(), 2, 65000);
    }

    Activity_Player open(int index, Integer... ids) {
        Intent intent = new Intent().putExtra("video", index).putIntegerArrayListExtra("array", new ArrayList<>(List.of(ids)));
        return device.launch(Activity_Player.class, intent);
    }

    /** In 5 ms steps, so that frames come and the progress loop runs on (once a frame). */
    static void idle(long ms) {
        // ms is rounded up to a multiple of 5, so idle(3) still advances 5 ms.
        for (long t = 0; t < ms; t += 5) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
    }

    static void touch(Activity_Player p, int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Each call builds a single-pointer event whose down time and event time are the current
        // uptime.
        p.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    static void swipe(Activity_Player p, int x1, int y1, int x2, int y2) {
        touch(p, ACTION_DOWN, x1, y1);
        // There is a single MOVE straight to the end point, so the player sees the whole distance
        // in one step.
        touch(p, ACTION_MOVE, x2, y2);
        touch(p, ACTION_UP, x2, y2);
    }

    static void taps(Activity_Player p, int x, int count) {
        // A tap here is a down, move and up at one point. count taps come back to back, and 300 ms
        // then pass before the next check.
        for (int i = 0; i < count; i++) swipe(p, x, 200, x, 200);
        idle(300);
    }

    static String row(String sql) {
        try (Cursor c = Videos.database().getReadableDatabase().rawQuery(sql, null)) {
            // This returns null when there is no row, and seek then fails in Integer.parseInt.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static int seek(int id) {
        return Integer.parseInt(row("select seek from table_video_time where video_id=" + id));
    }

    static void assertBetween(int low, int high, int value) {
        // The range is half-open: low is included and high is not.
        assertTrue(low + " <= " + value + " < " + high, low <= value && value < high);
    }

    @Test
    public void opensWithTitleAndTimeAndRecordsHistory() throws Exception {
        open(0, beach, city);
        List<String> texts = device.show(folder.newFile("player.png"));
        // 125000 ms is shown as 00:02:05.
        assertTrue(texts.toString(), texts.contains("Beach") && texts.contains("00:00:00 / 00:02:05"));
        assertNotNull(row("select date from table_history where video_id=" + beach));
    }

    @Test
    public void reopeningRefreshesTheHistoryDateAndHiddenVideosAreNotRecorded() {
        // Beach already has a row dated 5, and City is hidden.
        Videos.history(beach, "Beach", "", 5);
        Videos.hide(city);
        open(0, beach, city);
        device.tap("btn_next");
        assertEquals(1, Videos.count("table_history"));
        // Opening Beach rewrote its date. Moving on to the hidden City added no row, so the count
        // stays at one.
        assertNotEquals("5", row("select date from table_history where video_id=" + beach));
    }

    @Test
    public void playPauseNextWrapsAndBackStopsAtTheFirst() {
        // The player opens at index 1, City, in a list of two. Next then wraps to 0, and back at
        // index 0 stays there.
        Activity_Player p = open(1, beach, city);
        device.tap("btn_pause");
        assertFalse(p.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, p.playButton.getVisibility());
        assertEquals(View.INVISIBLE, p.pauseButton.getVisibility());
        device.tap("btn_play");
        assertTrue(p.mediaPlayer.isPlaying());
        assertEquals(View.INVISIBLE, p.playButton.getVisibility());
        assertEquals(View.VISIBLE, p.pauseButton.getVisibility());
        device.tap("btn_next");
        assertEquals(0, p.videoIndex);
        assertEquals("Beach", p.titleText.getText().toString());
        device.tap("btn_back");
        assertEquals(0, p.videoIndex);
        assertEquals(beach, p.videoId);
        device.tap("btn_next");
        device.tap("btn_back");
        assertEquals(beach, p.videoId);
    }

    @Test
    public void doubleTapSkipsTenSecondsAndClampsTheShownProgress() {
        Activity_Player p = open(0, beach);
        List<String> shown = new ArrayList<>();
        p.durationText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) {}
        });
        idle(3000);
        taps(p, 250, 1); // a single tap doesn't skip
        assertBetween(3000, 4000, p.mediaPlayer.getCurrentPosition());
        // A double tap at x 250 skips forward from about 3 s to about 13 s.
        taps(p, 250, 2);
        assertBetween(13000, 14000, p.mediaPlayer.getCurrentPosition());
        // A double tap at x 50 skips back 10 s, to about 3 to 4.5 s.
        taps(p, 50, 2);
        assertBetween(3000, 4500, p.mediaPlayer.getCurrentPosition());
        taps(p, 50, 2); // from about 4 s back to -6 s: shown as 0
        assertFalse(shown.toString(), shown.stream().anyMatch(text -> text.contains("-")));
        p.mediaPlayer.seekTo(120000);
        idle(300);
        // Seeking from 120000 to 130000 goes past the 125000 end.
        taps(p, 250, 2); // past the end: shown as the duration
        assertEquals("00:02:05 / 00:02:05", p.durationText.getText().toString());
    }

    @Test
    public void swipesSetBrightnessOnTheLeftVolumeOnTheRightAndScrubSideways() {
        Activity_Player p = open(0, beach);
        swipe(p, 50, 400, 50, 200); // 200 px up, at 100 / 470 % a px
        // 200 × 100 / 470 ≈ 42.6, truncated to 42. The window brightness is that value over 100.
        assertEquals(42, p.brightnessBar.getProgress());
        assertEquals(0.42f, p.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0, p.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipe(p, 300, 400, 300, 200); // at 15 / 470 a px
        // 200 × 15 / 470 ≈ 6.4, so the volume rises from 0 to 6. Brightness stays at 42 because
        // this swipe is on the right.
        assertEquals(6, p.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(42, p.brightnessBar.getProgress());
        int from = p.currentPos;
        swipe(p, 10, 300, 160, 300); // 150 px right, 100 px of them dead, at 125000 / 320 ms a px
        idle(100);
        // 150 px minus 100 dead px leaves 50 px, and 50 × 125000 / 320 ≈ 19531 ms. That falls
        // inside the allowed band once the extra playback during idle(100) is added.
        assertBetween(from + 19500, from + 19800, p.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void lockHidesTheControlsAndIgnoresBackUntilUnlocked() {
        Activity_Player p = open(0, beach);
        device.tap("btn_lock");
        assertEquals(View.INVISIBLE, p.controlsLayout.getVisibility());
        // While locked, back leaves the player open. After unlocking, back closes it.
        device.tap("back");
        assertFalse(p.isFinishing());
        device.tap("btn_unlock");
        assertEquals(View.VISIBLE, p.controlsLayout.getVisibility());
        device.tap("back");
        assertTrue(p.isFinishing());
    }

    @Test
    public void rotateSwitchesTheOrientationAndHidesTheTipForThisPlayerOnly() {
        Activity_Player p = open(0, beach);
        device.tap("btn_rotate");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, p.getRequestedOrientation());
        assertEquals(View.GONE, p.tipLayout.getVisibility());
        device.tap("btn_rotate");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        // A newly opened player shows the tip again, so rotating hides it only for this player.
        // Got it, by contrast, keeps it hidden in the next player.
        assertEquals(View.VISIBLE, open(0, beach).tipLayout.getVisibility());
    }

    @Test
    public void theTipShowsUntilGotItIsPressed() {
        Activity_Player p = open(0, beach);
        assertEquals(View.VISIBLE, p.tipLayout.getVisibility());
        device.tap("btn_gotit");
        assertEquals(View.GONE, p.tipLayout.getVisibility());
        assertEquals(View.GONE, open(0, beach).tipLayout.getVisibility());
    }

    @Test
    public void completionStoresTheFullDurationAndLoadsTheNextVideo() {
        Videos.database().insertVideoTime(beach, 70000);
        Activity_Player p = open(0, beach, city);
        shadowOf(p.videoView).getOnCompletionListener().onCompletion(p.mediaPlayer);
        device.settle();
        // The saved position of 70000 is replaced by the full 125000 on completion.
        assertEquals(125000, seek(beach));
        assertEquals(city, p.videoId);
        // Completion moves on to City and sets City's file as the video's URI.
        assertTrue(shadowOf(p.videoView).getVideoURIString().endsWith("City.mp4"));
    }

    @Test
    public void playingSavesThePositionAsZeroUpToAMinute() {
        Activity_Player p = open(0, beach);
        idle(7000); // 451 runs of the loop, one a frame
        // The position is about 7 s, under a minute, so it is saved as 0.
        assertEquals(0, seek(beach));
        p.mediaPlayer.seekTo(90000);
        idle(7000);
        // After seeking to 90 s and 7 s more of play, the saved position lies between 90000 and
        // 98000.
        assertBetween(90000, 98000, seek(beach));
    }

    @Test
    public void aSavedPositionIsResumedUnlessWithinTheLastTenSeconds() {
        Videos.database().insertVideoTime(beach, 114000);
        // 114000 is 11 s before the 125000 end, so playback resumes there.
        assertBetween(114000, 114500, open(0, beach).mediaPlayer.getCurrentPosition());
        Videos.database().updateVideoTime(beach, 115000);
        // 115000 is exactly 10 s before the end, so playback starts again near 0.
        assertBetween(0, 500, open(0, beach).mediaPlayer.getCurrentPosition());
    }

    @Test
    public void anIndexOutsideTheListShowsAToastAndCloses() {
        // Index 2 is outside a list of two ids.
        assertTrue(open(2, beach, city).isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, something went wrong."));
    }
}
