// Stand-in for the Android device's media store (MediaStore content provider, authority "media") plus its file scanner.
package media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.*;

/**
 * Keeps media rows in an in-memory SQLite database, with one table per URI path made on first use,
 * so any path under the authority is accepted and nothing outlasts the process. The device's
 * store, unlike this one, has a fixed set of URIs. A trailing number in a URI becomes an _id
 * condition on query, update and delete. Rows appear only when index is called, and it reads
 * durations only for MP4-family files, from the mvhd box.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final Map<String, String> VIDEO_TYPES;
    static {
        Map<String, String> m = new LinkedHashMap<>();
        String[] a = ("mp4 video/mp4 m4v video/x-m4v 3gp video/3gpp 3g2 video/3gpp2 mkv video/x-matroska webm video/webm"
                + " avi video/x-msvideo mov video/quicktime ts video/mp2t flv video/x-flv wmv video/x-ms-wmv").split(" ");
        for (int i = 0; i < a.length; i += 2) m.put(a[i], a[i + 1]);
        VIDEO_TYPES = Collections.unmodifiableMap(m);
    }
    private static final Set<String> ISO_BMFF = Set.of("mp4", "m4v", "3gp", "3g2", "mov");
    private SQLiteDatabase db;

    @Override public boolean onCreate() { db = SQLiteDatabase.create(null); return true; }

    private static List<String> segs(Uri u) {
        List<String> s = new ArrayList<>(u.getPathSegments());
        if (id(u) != null) s.remove(s.size() - 1);
        return s;
    }

    private static String id(Uri u) {
        String l = u.getLastPathSegment();
        return l != null && l.matches("\\d+") ? l : null;
    }

    private String table(Uri u) {
        String t = String.join("_", segs(u)).replaceAll("\\W", "_");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT,"
                + " mime_type TEXT, _size INTEGER, datetaken INTEGER, duration INTEGER, video_id INTEGER)");
        return t;
    }

    private static String where(Uri u, String sel) {
        if (id(u) == null) return sel;
        return sel == null || sel.trim().isEmpty() ? "_id = ?" : "_id = ? AND (" + sel + ")";
    }

    private static String[] args(Uri u, String[] a) {
        String id = id(u);
        if (id == null) return a;
        List<String> l = new ArrayList<>();
        l.add(id);
        if (a != null) l.addAll(Arrays.asList(a));
        return l.toArray(new String[0]);
    }

    @Override public Cursor query(Uri u, String[] proj, String sel, String[] a, String sort) {
        Cursor c = db.query(table(u), proj, where(u, sel), args(u, a), null, null, sort);
        c.setNotificationUri(getContext().getContentResolver(), u);
        return c;
    }

    @Override public Uri insert(Uri u, ContentValues v) {
        long id = db.insert(table(u), null, v == null ? new ContentValues() : v);
        if (id < 0) return null;
        Uri base = new Uri.Builder().scheme("content").authority(u.getAuthority()).path(String.join("/", segs(u))).build();
        return ContentUris.withAppendedId(base, id);
    }

    @Override public int delete(Uri u, String sel, String[] a) { return db.delete(table(u), where(u, sel), args(u, a)); }

    @Override public int update(Uri u, ContentValues v, String sel, String[] a) {
        return db.update(table(u), v, where(u, sel), args(u, a));
    }

    /**
     * Gives null for every URI, unlike the platform's media store, which reports a MIME type for
     * its media URIs.
     */
    @Override public String getType(Uri u) { return null; }

    /** Inserts each video file directly in folder (sorted by name) into MediaStore.Video.Media.EXTERNAL_CONTENT_URI. */
    public static void index(ContentResolver resolver, File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        Arrays.sort(files, Comparator.comparing(File::getName));
        for (File f : files) {
            String n = f.getName();
            int dot = n.lastIndexOf('.');
            if (!f.isFile() || dot < 0) continue;
            String ext = n.substring(dot + 1).toLowerCase(Locale.ROOT);
            String mime = VIDEO_TYPES.get(ext);
            if (mime == null) continue;
            ContentValues v = new ContentValues();
            v.put("title", n.substring(0, dot));
            v.put("_data", f.getAbsolutePath());
            v.put("mime_type", mime);
            v.put("_size", f.length());
            v.put("datetaken", f.lastModified());
            v.put("duration", ISO_BMFF.contains(ext) ? durationMs(f) : null);
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        }
    }

    /** Duration in ms from the moov/mvhd box of an MP4/3GP/MOV file, or null when unreadable. */
    static Long durationMs(File f) {
        try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
            long[] moov = box(r, 0, r.length(), "moov");
            long[] mvhd = moov == null ? null : box(r, moov[0], moov[1], "mvhd");
            if (mvhd == null) return null;
            r.seek(mvhd[0]);
            int ver = r.readUnsignedByte();
            r.skipBytes(3 + (ver == 1 ? 16 : 8));
            long scale = r.readInt() & 0xFFFFFFFFL;
            long dur = ver == 1 ? r.readLong() : r.readInt() & 0xFFFFFFFFL;
            if (scale == 0 || dur < 0 || (ver == 0 && dur == 0xFFFFFFFFL)) return null;
            return dur * 1000 / scale;
        } catch (Exception e) {
            return null;
        }
    }

    /** Finds box `type` among boxes in [pos, end); returns {payloadStart, boxEnd} or null. */
    private static long[] box(RandomAccessFile r, long pos, long end, String type) throws Exception {
        byte[] t = new byte[4];
        while (pos + 8 <= end) {
            r.seek(pos);
            long size = r.readInt() & 0xFFFFFFFFL, hdr = 8;
            r.readFully(t);
            if (size == 1) { size = r.readLong(); hdr = 16; } else if (size == 0) size = end - pos;
            if (size < hdr || pos + size > end) return null;
            if (new String(t, "ISO-8859-1").equals(type)) return new long[]{pos + hdr, pos + size};
            pos += size;
        }
        return null;
    }
}
