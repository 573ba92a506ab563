// Stand-in for the support library's tree DocumentFile: a document in a tree, a the context and b its uri.
package l0;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class b_2 extends a {

    public final Context a;
    public final Uri b;

    public b_2(a parent, Context a, Uri b) {
        this.a = a;
        this.b = b;
    }

    /** Closes a cursor quietly, null included. */
    public static void a(Cursor cursor) {
        u.b_2.o(cursor);
    }
}
