package fragments;

import com.zenlavex.videocall.saxvideoplayer.HistoryActivty;

import history.VideoItem;

/**
 * Posted for each history row read: on the UI thread, the row joins both lists and the list shows
 * the rows read so far.
 */
public class HistoryItemAddedRunnable implements Runnable {

    public HistoryActivty.LoadHistoryTask task;
    public VideoItem video;

    public HistoryItemAddedRunnable(HistoryActivty.LoadHistoryTask task, VideoItem video) {
        this.task = task;
        this.video = video;
    }

    @Override
    public void run() {
        task.activity.videos.add(video);
        task.activity.videoIds.add(Integer.valueOf(video.id));
        task.activity.adapter.notifyDataSetChanged();
    }
}
