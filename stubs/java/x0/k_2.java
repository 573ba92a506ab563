// Stand-in for androidx's default item animator; nothing animates here.
package x0;

import androidx.recyclerview.widget.RecyclerView;

public class k_2 extends RecyclerView.ItemAnimator {
}
