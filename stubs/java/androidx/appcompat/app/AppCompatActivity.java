// Stand-in for androidx's AppCompatActivity: an Activity that hosts fragments and hands its lifecycle calls on to them.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class AppCompatActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);
    private final OnBackPressedDispatcher mOnBackPressedDispatcher = new OnBackPressedDispatcher();

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return mOnBackPressedDispatcher;
    }

    /** The default back press. */
    public class OnBackPressedDispatcher {
        /**
         * Only finishes the activity; androidx first offers the back press to enabled callbacks
         * and falls back to the activity only when none takes it.
         */
        public void onBackPressed() {
            finish();
        }
    }

    private ArrayList<Fragment> fragments() {
        return new ArrayList<>(fragmentManager.fragments.values());
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentManager.resumed = true;
        for (Fragment fragment : fragments()) fragment.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentManager.resumed = false;
        for (Fragment fragment : fragments()) fragment.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Fragment fragment : fragments()) fragment.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets every result here; androidx delivers it only to the fragment that
        // made the request.
        for (Fragment fragment : fragments()) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : fragments()) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Fragment fragment : fragments()) fragment.onConfigurationChanged(newConfig);
    }
}
