// Stand-in for androidx's fragment manager: the fragment each container of an activity holds.
package androidx.fragment.app;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;

public class FragmentManager {

    public final AppCompatActivity activity;
    public final FragmentHostCallback host;
    public final LinkedHashMap<Integer, Fragment> fragments = new LinkedHashMap<>();
    public boolean resumed;

    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
        host = new FragmentHostCallback(activity);
    }
}
