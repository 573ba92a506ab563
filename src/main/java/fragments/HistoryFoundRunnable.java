package fragments;

import android.view.View;

import com.zenlavex.videocall.saxvideoplayer.HistoryActivty;

/**
 * Posted when the history has rows: the list shows and the empty view hides.
 */
public class HistoryFoundRunnable implements Runnable {

    public HistoryActivty.LoadHistoryTask task;

    public HistoryFoundRunnable(HistoryActivty.LoadHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.recyclerView.setVisibility(View.VISIBLE);
        task.activity.emptyLayout.setVisibility(View.GONE);
    }
}
