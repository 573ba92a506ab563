// Stand-in for the support library's activity base class: an Activity that hosts fragments and hands its lifecycle calls on to them.
package e;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import n0.k_2;

public class h_2 extends Activity {

    public final k_2 fragmentManager = new k_2(this);
    public final BackPress f = new BackPress();

    public k_2 m() {
        return fragmentManager;
    }

    /** The default back press. */
    public class BackPress {
        public void a() {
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
        for (Fragment fragment : fragments()) fragment.I();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentManager.resumed = false;
        for (Fragment fragment : fragments()) fragment.G();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Fragment fragment : fragments()) fragment.D();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : fragments()) fragment.z(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : fragments()) fragment.H(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (Fragment fragment : fragments()) fragment.onConfigurationChanged(newConfig);
    }
}
