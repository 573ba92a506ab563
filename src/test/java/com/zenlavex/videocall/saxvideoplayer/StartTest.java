/*
 * One end-to-end run with native graphics. Device is given a folder holding two mp4 files and a
 * text file. Launching Firstactivity shows both the video player and history buttons. Tapping the
 * player button shows the grid's titles and durations as four texts in a row, and tapping cell 0
 * opens the player on Beach at 00:00:00.
 */
package com.zenlavex.videocall.saxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import device.Device;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theReadmeExampleOpensTheGridThenPlaysItsFirstVideo() throws Exception {
        File videos = folder.newFolder("videos");
        // Beach has the later modification time, so it comes first in the grid.
        Videos.mp4(videos, "Beach.mp4", 125000).setLastModified(2_000_000_000L);
        // 3725000 ms is 1 h 2 min 5 s, shown as 01:02:05.
        Videos.mp4(videos, "City lights.mp4", 3725000).setLastModified(1_000_000_000L);
        // The text file is not a video, and the expected run of four texts has no entry for it.
        new File(videos, "notes.txt").createNewFile();
        Device device = new Device(videos);

        device.launch(Firstactivity.class, null);
        assertTrue(device.top().findViewById(R.id.videoplayer).isShown());
        assertTrue(device.top().findViewById(R.id.history).isShown());

        device.tap("videoplayer");
        List<String> grid = device.show(folder.newFile("grid.png"));
        int first = grid.indexOf("Beach.mp4");
        assertEquals(grid.toString(), List.of("Beach.mp4", "00:02:05", "City lights.mp4", "01:02:05"), grid.subList(first, first + 4));

        // Cell 0 is Beach, so the player opens on Beach and shows its 00:02:05 length.
        device.tap("recyclerView_videosList:0");
        List<String> player = device.show(folder.newFile("player.png"));
        assertTrue(player.toString(), player.contains("Beach") && player.contains("00:00:00 / 00:02:05"));
    }
}
