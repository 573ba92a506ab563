package app.videos;

import android.content.DialogInterface;

/**
 * A choice in the sort dialog: its index is stored under "sortBy", the dialog closes and the grid
 * is sorted again.
 */
public class SortDialogListener implements DialogInterface.OnClickListener {

    public VideoListFragment fragment;

    public SortDialogListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.sortPrefs.edit().putInt("sortBy", which).commit();
        dialog.dismiss();
        fragment.sortVideos();
    }
}
