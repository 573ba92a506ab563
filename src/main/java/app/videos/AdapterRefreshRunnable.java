package app.videos;

import adapter.VideoItem;

/**
 * Posted by the load task as rows arrive: on the UI thread, the row's video joins the grid, which is
 * sorted again and shows the videos listed so far. A task cancelled since changes nothing.
 */
public class AdapterRefreshRunnable implements Runnable {

    public VideoListFragment.VideoLoadTask task;
    public VideoItem item;

    public AdapterRefreshRunnable(VideoListFragment.VideoLoadTask task, VideoItem item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void run() {
        if (task.isCancelled()) return;
        task.fragment.videoItems.add(item);
        // sortVideos also tells the adapter that its data changed.
        task.fragment.sortVideos();
    }
}
