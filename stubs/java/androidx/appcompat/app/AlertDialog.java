// Stand-in for androidx's AlertDialog and its builder: a title and a list of items, shown through android.app.AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog implements DialogInterface {

    public final android.app.AlertDialog dialog;

    AlertDialog(AlertParams params) {
        DialogInterface.OnClickListener choice = (shown, which) -> params.mOnClickListener.onClick(this, which);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(params.mContext).setTitle(params.mTitle);
        if (params.mIsSingleChoice) {
            builder.setSingleChoiceItems(params.mItems, params.mCheckedItem, choice);
        } else {
            builder.setItems(params.mItems, choice);
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    /** The builder: P holds what the dialog will show, create() builds it. */
    public static class Builder {

        public final AlertParams P;

        public Builder(Context context) {
            P = new AlertParams(context);
        }

        public AlertDialog create() {
            return new AlertDialog(P);
        }
    }

    /** What the dialog shows: its title, its items, the listener of a choice, the checked item. */
    public static class AlertParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence[] mItems;
        public DialogInterface.OnClickListener mOnClickListener;
        public int mCheckedItem;
        public boolean mIsSingleChoice;

        AlertParams(Context context) {
            mContext = context;
        }
    }
}
