package app.videos;

/**
 * Posted by the load task as rows arrive: the grid shows the videos listed so far.
 */
public class AdapterRefreshRunnable implements Runnable {

    public VideoListFragment.VideoLoadTask task;

    public AdapterRefreshRunnable(VideoListFragment.VideoLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.videoAdapter.a.b();
    }
}
