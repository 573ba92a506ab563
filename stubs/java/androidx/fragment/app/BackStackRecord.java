// Stand-in for androidx's fragment transaction: replaces the fragment of a container when committed.
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

public class BackStackRecord {

    public static final int OP_REPLACE = 2;

    public final FragmentManager manager;
    private int containerId;
    private Fragment fragment;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Queues a replace of the container's fragment. */
    public BackStackRecord doAddOp(int containerId, Fragment fragment, String tag, int operation) {
        this.containerId = containerId;
        this.fragment = fragment;
        return this;
    }

    /**
     * Replaces at once and returns 0; androidx only schedules the commit, and returns a negative
     * id when the transaction is not on the back stack.
     */
    public int commitInternal(boolean allowStateLoss) {
        ViewGroup container = manager.activity.findViewById(containerId);
        Fragment old = manager.fragments.put(containerId, fragment);
        if (old != null) {
            if (manager.resumed) old.onPause();
            old.onDestroy();
        }
        container.removeAllViews();
        fragment.mHost = manager.host;
        fragment.mAdded = true;
        fragment.onCreate(null);
        View view = fragment.onCreateView(manager.activity.getLayoutInflater(), container, null);
        if (view != null) container.addView(view);
        if (manager.resumed) fragment.onResume();
        return 0;
    }
}
