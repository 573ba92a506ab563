package adapter;

import android.graphics.Bitmap;

/**
 * One video of the grid. title holds the name with its extension, duration the "HH:MM:SS" text and
 * data the file's path; thumbnail stays null until the load task finds one.
 */
public class VideoItem {

    public int id;
    public String title;
    public String dateAdded;
    public String data;
    public Bitmap thumbnail;
    public String duration;
    public String thumbnailPath;

    public VideoItem(int id, String size, int width, int height, String title, String dateAdded, String data,
                     Bitmap thumbnail, String duration, int colour, String thumbnailPath, String mimeType) {
        this.id = id;
        this.title = title;
        this.dateAdded = dateAdded;
        this.data = data;
        this.thumbnail = thumbnail;
        this.duration = duration;
        this.thumbnailPath = thumbnailPath;
    }
}
