package history;

/**
 * One watched video: thumb is the video's path and date the time it was last opened, in
 * milliseconds as text.
 */
public class VideoItem {

    public int id;
    public String title;
    public String thumb;
    public String date;

    public VideoItem(int id, String title, String thumb, String date) {
        this.id = id;
        this.title = title;
        this.thumb = thumb;
        this.date = date;
    }
}
