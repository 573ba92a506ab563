// Stand-in for androidx's tree DocumentFile: a document in a tree, with its context and uri.
package androidx.documentfile.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class TreeDocumentFile extends DocumentFile {

    public final Context mContext;
    public final Uri mUri;

    public TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /** Closes a cursor quietly, null included. */
    public static void closeQuietly(Cursor cursor) {
        DocumentsContractApi19.closeQuietly(cursor);
    }
}
