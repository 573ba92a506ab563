// Stand-in for androidx's Fragment, under the shrunk member names the app's fragments use.
package androidx.fragment.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import e.h_2;
import n0.i_2;

public class Fragment {

    public boolean B, k, y, D;
    public i_2 s;

    public void B(Bundle savedInstanceState) {
    }

    public View C(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void D() {
    }

    public void G() {
    }

    public void I() {
    }

    public void z(int requestCode, int resultCode, Intent data) {
    }

    public void H(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public h_2 e() {
        return s == null ? null : s.activity;
    }

    /** The activity hands the result on to its fragments' z. */
    public void startActivityForResult(Intent intent, int requestCode) {
        e().startActivityForResult(intent, requestCode);
    }
}
