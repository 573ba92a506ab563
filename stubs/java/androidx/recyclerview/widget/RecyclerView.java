// Stand-in for androidx's RecyclerView: a scrolling list that builds and binds one item view per adapter
// position, in as many columns as its layout manager gives. Nothing is recycled or animated.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    private final LinearLayout rows;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();
    private LayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        bindAll();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Registers at once and never unregisters, so an adapter replaced here still rebuilds this
        // list; androidx unregisters the old adapter and accepts null, which throws here.
        adapter.mObservable.lists.add(this);
        bindAll();
    }

    public void setHasFixedSize(boolean fixedSize) {
    }

    public void setItemViewCacheSize(int size) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    void bindAll() {
        rows.removeAllViews();
        holders.clear();
        if (adapter == null || layoutManager == null) return;
        LinearLayout row = null;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            if (position % layoutManager.spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(layoutManager.spanCount);
                rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @SuppressWarnings("unchecked")
    void bind(int position) {
        if (position < holders.size()) adapter.onBindViewHolder(holders.get(position), position);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        /** Tells the lists that show this adapter that its data changed. */
        public final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        /**
         * Rebuilds every row and holder synchronously; androidx only marks the data changed and
         * rebinds on its next layout pass.
         */
        public final void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView list : mObservable.lists) list.bind(position);
        }
    }

    public static class AdapterDataObservable {

        final ArrayList<RecyclerView> lists = new ArrayList<>();

        public void notifyChanged() {
            for (RecyclerView list : lists) list.bindAll();
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        final int spanCount;

        LayoutManager(int spanCount) {
            // Raises a span count below 1 to 1, where androidx's GridLayoutManager throws
            // IllegalArgumentException.
            this.spanCount = Math.max(1, spanCount);
        }
    }

    public abstract static class ItemAnimator {
    }
}
