// Stand-in for the Glide image loader: loads a drawable, or the picture of a file, into an ImageView at once.
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    private final Activity activity;

    private Glide(Activity activity) {
        this.activity = activity;
    }

    /** The request manager of the activity. */
    public static Glide with(Activity activity) {
        return new Glide(activity);
    }

    public RequestBuilder load(int drawableId) {
        return new RequestBuilder(drawableId);
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(path);
    }
}
