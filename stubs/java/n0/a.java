// Stand-in for the support library's fragment transaction: replaces the fragment of a container when committed.
package n0;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class a {

    public final k_2 manager;
    private int containerId;
    private Fragment fragment;

    public a(k_2 manager) {
        this.manager = manager;
    }

    /** Queues a replace (operation 2) of the container's fragment. */
    public a c(int containerId, Fragment fragment, String tag, int operation) {
        this.containerId = containerId;
        this.fragment = fragment;
        return this;
    }

    public int e(boolean allowStateLoss) {
        ViewGroup container = manager.activity.findViewById(containerId);
        Fragment old = manager.fragments.put(containerId, fragment);
        if (old != null) {
            if (manager.resumed) old.G();
            old.D();
        }
        container.removeAllViews();
        fragment.s = manager.host;
        fragment.k = true;
        fragment.B(null);
        View view = fragment.C(manager.activity.getLayoutInflater(), container, null);
        if (view != null) container.addView(view);
        if (manager.resumed) fragment.I();
        return 0;
    }
}
