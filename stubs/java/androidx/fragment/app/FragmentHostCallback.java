// Stand-in for androidx's fragment host: a fragment's way to its activity.
package androidx.fragment.app;

import androidx.appcompat.app.AppCompatActivity;

public class FragmentHostCallback {

    public final AppCompatActivity activity;

    public FragmentHostCallback(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** The activity hands the answer on to its fragments' onRequestPermissionsResult. */
    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public void onSupportInvalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }
}
