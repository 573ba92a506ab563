package fragments;

import com.zenlavex.videocall.saxvideoplayer.HistoryActivty;

/**
 * Posted for each history row read: the list shows the rows read so far.
 */
public class HistoryItemAddedRunnable implements Runnable {

    public HistoryActivty.LoadHistoryTask task;

    public HistoryItemAddedRunnable(HistoryActivty.LoadHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.adapter.a.b();
    }
}
