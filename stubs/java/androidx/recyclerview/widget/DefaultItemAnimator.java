// Stand-in for androidx's default item animator; nothing animates here.
package androidx.recyclerview.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
