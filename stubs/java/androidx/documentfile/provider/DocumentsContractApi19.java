// Stand-in for androidx's DocumentFile helper: closes a cursor quietly.
package androidx.documentfile.provider;

import android.database.Cursor;

public class DocumentsContractApi19 {

    public static void closeQuietly(Cursor cursor) {
        if (cursor == null) return;
        try {
            cursor.close();
        } catch (RuntimeException ignored) {
        }
    }
}
