package app.videos;

/**
 * Posted by the load task once the item at position has its thumbnail: only that cell is bound
 * again.
 */
public class ThumbnailRefreshRunnable implements Runnable {

    public VideoListFragment.VideoLoadTask task;
    public int position;

    public ThumbnailRefreshRunnable(VideoListFragment.VideoLoadTask task, int position) {
        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        task.fragment.videoAdapter.notifyItemChanged(position);
    }
}
