package app.videos;

/**
 * Posted by the load task once item index of its loadedItems has its thumbnail: only the cell that
 * shows it is bound again, if the grid still shows it.
 */
public class ThumbnailRefreshRunnable implements Runnable {

    public VideoListFragment.VideoLoadTask task;
    public int index;

    public ThumbnailRefreshRunnable(VideoListFragment.VideoLoadTask task, int index) {
        this.task = task;
        this.index = index;
    }

    @Override
    public void run() {
        int position = task.fragment.videoItems.indexOf(task.loadedItems.get(index));
        if (position >= 0) task.fragment.videoAdapter.notifyItemChanged(position);
    }
}
