/*
 * Fills a grid of video cells from videoItems and passes taps and long presses on to other
 * screens. onCreateViewHolder inflates one cell, and Holder finds its thumbnail, title and
 * duration views once. onBindViewHolder fills those views from the item at a position and sets
 * fresh listeners on each bind. A tap sends that position and the whole videoIds list to
 * Activity_Player.play. A long press leaves one video in the fragment's selectedVideos and asks
 * the fragment to start the folder picker.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.videocall.saxvideoplayer.Activity_Player;
import com.zenlavex.videocall.saxvideoplayer.R;

import java.util.ArrayList;

import app.videos.VideoListFragment;

/**
 * A square cell per video with its thumbnail, title and duration. A tap plays the video with the
 * grid as the player's list; a long press starts its delete, which asks for a storage folder under
 * request code 42 and is finished by the fragment's onActivityResult.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

    /**
     * The cells are bound from this list and getItemCount returns its size, so the adapter must be
     * told whenever it changes.
     */
    public ArrayList<VideoItem> videoItems;
    /**
     * A tap passes the same position into this list, so entry i here must be the video shown by
     * cell i of videoItems, or the player opens a different video.
     */
    public ArrayList<Integer> videoIds;
    public Activity activity;
    public VideoListFragment fragment;

    /**
     * The recyclerView argument is not stored anywhere.
     */
    public VideoAdapter(ArrayList<VideoItem> videoItems, ArrayList<Integer> videoIds, Activity activity,
                        RecyclerView recyclerView, VideoListFragment fragment) {
        this.videoItems = videoItems;
        this.videoIds = videoIds;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final VideoItem video = videoItems.get(position);
        holder.title.setText(video.title);
        holder.duration.setText(video.duration);
        // The thumbnail stays null until it is loaded, and setImageBitmap(null) clears whatever
        // image a recycled cell showed before.
        holder.thumbnail.setImageBitmap(video.thumbnail);
        // Each bind sets new listeners, so a recycled cell never keeps handlers for the video it
        // showed earlier.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity_Player.play(activity, position, videoIds);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Clearing first means every long press starts a batch of exactly this one video.
                fragment.selectedVideos.clear();
                fragment.selectedVideos.add(video);
                // The picker is started from the fragment, not the activity, so the result with
                // code 42 comes back to the fragment's onActivityResult.
                fragment.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 42);
                // Returning true consumes the long press, so no tap, and no playback, follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView title, duration;

        public Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgView_thumbnail);
            title = itemView.findViewById(R.id.tv_videoTitle);
            duration = itemView.findViewById(R.id.tv_videoDuration);
        }
    }
}
