// Stand-in for the support library's fragment host: a fragment's way to its activity.
package n0;

import androidx.fragment.app.Fragment;

import e.h_2;

public class i_2 {

    public final h_2 activity;

    public i_2(h_2 activity) {
        this.activity = activity;
    }

    /** The activity hands the answer on to its fragments' H. */
    public void m(Fragment fragment, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public void o() {
        activity.invalidateOptionsMenu();
    }
}
