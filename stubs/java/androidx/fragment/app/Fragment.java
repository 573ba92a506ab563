// Stand-in for androidx's Fragment: the members the app's fragments use.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

public class Fragment {

    public boolean mHasMenu, mAdded, mHidden, mCalled;
    public FragmentHostCallback mHost;

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public AppCompatActivity getActivity() {
        return mHost == null ? null : mHost.activity;
    }

    /** The activity hands the result on to its fragments' onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // Without a host this throws NullPointerException; androidx throws IllegalStateException
        // for a fragment not attached to an activity.
        getActivity().startActivityForResult(intent, requestCode);
    }
}
