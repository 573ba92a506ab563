// Stand-in for the support library's fragment manager: the fragment each container of an activity holds.
package n0;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;

import e.h_2;

public class k_2 {

    public final h_2 activity;
    public final i_2 host;
    public final LinkedHashMap<Integer, Fragment> fragments = new LinkedHashMap<>();
    public boolean resumed;

    public k_2(h_2 activity) {
        this.activity = activity;
        host = new i_2(activity);
    }
}
