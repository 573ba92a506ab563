package fragments;

import android.view.View;

import com.zenlavex.videocall.saxvideoplayer.HistoryActivty;

/**
 * Posted when the history has no rows: the list hides and the empty view shows, as after the clear
 * button.
 */
public class HistoryEmptyRunnable implements Runnable {

    public HistoryActivty.LoadHistoryTask task;

    public HistoryEmptyRunnable(HistoryActivty.LoadHistoryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.recyclerView.setVisibility(View.INVISIBLE);
        task.activity.emptyLayout.setVisibility(View.VISIBLE);
    }
}
