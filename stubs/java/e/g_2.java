// Stand-in for the support library's alert dialog and its builder: a title and a list of items, shown through android.app.AlertDialog.
package e;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class g_2 implements DialogInterface {

    public final AlertDialog dialog;

    g_2(Params params) {
        DialogInterface.OnClickListener choice = (shown, which) -> params.i.onClick(this, which);
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context).setTitle(params.d);
        if (params.j) {
            builder.setSingleChoiceItems(params.g, params.k, choice);
        } else {
            builder.setItems(params.g, choice);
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

    /** The builder: a holds what the dialog will show, a() builds it. */
    public static class a {

        public final Params a;

        public a(Context context) {
            a = new Params(context);
        }

        public g_2 a() {
            return new g_2(a);
        }
    }

    /** d the title, g the items, i the choice listener, k the checked item, j single choice. */
    public static class Params {
        public final Context context;
        public CharSequence d;
        public CharSequence[] g;
        public DialogInterface.OnClickListener i;
        public int k;
        public boolean j;

        Params(Context context) {
            this.context = context;
        }
    }
}
