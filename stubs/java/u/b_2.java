// Stand-in for the support library's I/O helper: closes a cursor quietly.
package u;

import android.database.Cursor;

public class b_2 {

    public static void o(Cursor cursor) {
        if (cursor == null) return;
        try {
            cursor.close();
        } catch (RuntimeException ignored) {
        }
    }
}
