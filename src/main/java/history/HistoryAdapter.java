/*
 * Shows one history row per cell, with its title, the date formatted as text and a thumbnail that
 * Glide loads. onBindViewHolder reads the row at a position from videos. A tap passes that same
 * position, with the full videoIds list, to Activity_Player.play. Both lists must therefore stay
 * in the same order.
 */
package history;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlavex.videocall.saxvideoplayer.Activity_Player;
import com.zenlavex.videocall.saxvideoplayer.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A row per watched video with its thumbnail, title and date. A tap plays it, with the whole
 * history as the player's list.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    public ArrayList<VideoItem> videos;
    public ArrayList<Integer> videoIds;
    public Activity activity;

    /**
     * The recyclerView argument is not stored anywhere.
     */
    public HistoryAdapter(ArrayList<VideoItem> videos, ArrayList<Integer> videoIds, Activity activity, RecyclerView recyclerView) {
        this.videos = videos;
        this.videoIds = videoIds;
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        VideoItem video = videos.get(position);
        holder.title.setText(video.title);
        // date holds milliseconds as text, and Long.parseLong throws if it is not a number. The
        // value is shown in the default locale's date-time format, so 1800000000000 comes out as a
        // date in January 2027.
        holder.date.setText(DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(video.date))));
        // thumb holds the video's path, so Glide loads the cell's image from the video file
        // itself.
        Glide.with(activity).load(video.thumb).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position indexes videoIds, so row i and entry i must refer to the same
                // video.
                Activity_Player.play(activity, position, videoIds);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView title, date;

        public Holder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.imgView_historyThumb);
            title = itemView.findViewById(R.id.tv_historyTitle);
            date = itemView.findViewById(R.id.tv_historyDate);
        }
    }
}
