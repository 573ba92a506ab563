// Stand-in for Glide's request: shows a drawable, or a video file's frame or an image file, in an ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

public class RequestBuilder {

    private final Object model;

    RequestBuilder(Object model) {
        this.model = model;
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
            return;
        }
        Bitmap picture = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource((String) model);
            picture = retriever.getFrameAtTime();
        } catch (RuntimeException notAVideo) {
            // not a video that can be read: tried as an image below
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (picture == null) picture = BitmapFactory.decodeFile((String) model);
        if (picture != null) view.setImageBitmap(picture);
    }
}
