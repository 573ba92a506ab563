/*
 * Deletes video files in the background, given two index-aligned lists from the start intent:
 * MediaStore ids and file paths. For each path it first tries the document tree whose URI is
 * stored in the "sdPermissionURI" preferences, walking the path one name at a time from the tree
 * root, and deletes the match through DocumentsContract; without a match it falls back to
 * java.io.File. Each successful delete also removes the MediaStore row and records the id. At the
 * end the recorded ids go to local receivers of "com.broadcast.delete", and the service stops
 * itself. The deleting flag turns away new requests while a batch runs.
 */
package com.zenlavex.videocall.saxvideoplayer;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

import androidx.documentfile.provider.DocumentFile;
import androidx.documentfile.provider.DocumentsContractApi19;
import androidx.documentfile.provider.TreeDocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Service_DeleteFiles extends Service {

    /**
     * Index-aligned with fileIds: path x belongs to id x.
     */
    public ArrayList<String> filePaths = new ArrayList<>();
    /**
     * Collects only the ids whose file was actually deleted; this list is what the broadcast
     * reports.
     */
    public ArrayList<Integer> deletedIds = new ArrayList<>();
    public ArrayList<Integer> fileIds = new ArrayList<>();
    public Context context;
    /**
     * Set by the first accepted start; a start that arrives while it is set only shows a toast,
     * and its lists are ignored.
     */
    public boolean deleting = false;

    public Service_DeleteFiles() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        if (deleting)
            Toast.makeText(this, "Some files are being deleted, please wait.", Toast.LENGTH_SHORT).show();
        else {
            deleting = true;
            // Precondition: "ids" and "datas" hold the same number of entries, in the same order.
            fileIds = intent.getIntegerArrayListExtra("ids");
            filePaths = intent.getStringArrayListExtra("datas");
            // The task runs off the main thread, so onStartCommand returns at once.
            new DeleteFilesTask().execute();
        }

        // Restarted after being killed mid-batch, the service gets its intent again, not null.
        return START_REDELIVER_INTENT;
    }

    public class DeleteFilesTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public String doInBackground(String... params) {

            SharedPreferences sharedPreferences = getSharedPreferences("sdPermissionURI", MODE_PRIVATE);
            // With no stored value this parses an empty URI, which the isEmpty check below turns
            // into the plain File route.
            Uri sdUri = Uri.parse(sharedPreferences.getString("uri", ""));
            for (int x = 0; x < fileIds.size(); x++) {
                DocumentFile treeDocument = null;
                // Below Lollipop, or with no tree URI stored, no tree walk is tried, and every file
                // goes the plain File route.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !sdUri.toString().isEmpty()) {
                    // The root of the granted tree; it has no parent document.
                    treeDocument = new TreeDocumentFile(null, context, DocumentsContract.buildDocumentUriUsingTree(sdUri, DocumentsContract.getTreeDocumentId(sdUri)));
                }
                // Example: "/storage/card/Movies/a.mp4" splits into "", "storage", "card",
                // "Movies", "a.mp4"; the walk starts at index 3, so "Movies" is searched under the
                // tree root and then "a.mp4" under it. The first three pieces stand for the root
                // itself.
                String[] folderEntries = filePaths.get(x).split("\\/");
                for (int i = 3; i < folderEntries.length; i++) {
                    // A name that is not found sets treeDocument to null, and later segments are
                    // then skipped.
                    if (treeDocument != null) {
                        String name = folderEntries[i];
                        // list the children of the current directory
                        TreeDocumentFile directory = (TreeDocumentFile) treeDocument;
                        ContentResolver resolver = directory.mContext.getContentResolver();
                        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(directory.mUri, DocumentsContract.getDocumentId(directory.mUri));
                        ArrayList<Uri> childUris = new ArrayList<>();
                        Cursor cursor = null;
                        try {
                            // On any failure the error is only logged and childUris stays empty,
                            // so this level finds no match.
                            cursor = resolver.query(childrenUri, new String[]{"document_id"}, null, null, null);
                            while (cursor.moveToNext()) {
                                childUris.add(DocumentsContract.buildDocumentUriUsingTree(directory.mUri, cursor.getString(0)));
                            }
                        } catch (Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            TreeDocumentFile.closeQuietly(cursor);
                        }
                        DocumentFile[] children = new DocumentFile[childUris.size()];
                        for (int c = 0; c < children.length; c++) {
                            // Each child is wrapped with the current directory as its parent.
                            children[c] = new TreeDocumentFile(directory, directory.mContext, childUris.get(c));
                        }
                        // keep the child whose display name matches, or nothing
                        treeDocument = null;
                        for (DocumentFile file : children) {
                            TreeDocumentFile document = (TreeDocumentFile) file;
                            String dName = null;
                            Cursor nameCursor = null;
                            try {
                                // One query per child for its display name, so each level costs
                                // one query plus one per entry in that directory.
                                nameCursor = document.mContext.getContentResolver().query(document.mUri, new String[]{"_display_name"}, null, null, null);
                                if (nameCursor.moveToFirst() && !nameCursor.isNull(0)) {
                                    dName = nameCursor.getString(0);
                                }
                            } catch (Exception e) {
                                Log.w("DocumentFile", "Failed query: " + e);
                            } finally {
                                DocumentsContractApi19.closeQuietly(nameCursor);
                            }
                            // Exact, case-sensitive match; a child whose name could not be read
                            // stays null and never matches.
                            if (name.equals(dName)) {
                                treeDocument = file;
                                break;
                            }
                        }
                    }
                }
                if (treeDocument == null) {
                    Log.d("deleting..", "external file does not exists or no permission " + x);
                    File internalFile = new File(filePaths.get(x));
                    // A missing file is skipped silently: nothing is deleted and its id is not
                    // reported.
                    if (internalFile.exists()) {
                        if (internalFile.delete()) {
                            deletedIds.add(fileIds.get(x));
                            Log.d("deleting..", "deleted a internal file " + x);
                            // The MediaStore row is removed by id only after the file itself is
                            // gone.
                            getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileIds.get(x)), null, null);
                        } else {
                            Log.d("deleting..", "could not delete a internal file " + x);
                            // Clearing the stored URI affects only later runs; this batch keeps
                            // the sdUri it read at the start.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("uri", "");
                            editor.commit();
                        }
                    }
                } else {
                    TreeDocumentFile document = (TreeDocumentFile) treeDocument;
                    boolean result = false;
                    try {
                        // An exception leaves result false; the file is then neither reported nor
                        // retried through the File route.
                        result = DocumentsContract.deleteDocument(document.mContext.getContentResolver(), document.mUri);
                    } catch (Exception e) {
                    }
                    if (result) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Writes the same tree URI back after a successful delete.
                        editor.putString("uri", sdUri.toString());
                        editor.commit();
                        deletedIds.add(fileIds.get(x));
                        Log.d("deleting..", "deleted an external file " + x);
                        getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, fileIds.get(x)), null, null);
                    }
                }
            }

            Intent intent = new Intent("com.broadcast.delete");
            // The ArrayList of ids goes in as a Serializable extra under "deletedIDs".
            intent.putExtra("deletedIDs", deletedIds);
            // queue the result for every local receiver whose filter matches
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            // Matching and queueing happen while holding the lock on broadcastManager.mReceivers.
            synchronized (broadcastManager.mReceivers) {
                // The intent's action, type, data, scheme and categories are read once and reused
                // for every filter match.
                String action = intent.getAction();
                String type = intent.resolveTypeIfNeeded(broadcastManager.mAppContext.getContentResolver());
                Uri data = intent.getData();
                String scheme = intent.getScheme();
                Set<String> categories = intent.getCategories();
                boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
                if (debug) {
                    Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
                }
                // Only receivers registered for this exact action are considered; none means
                // nothing is queued.
                ArrayList<LocalBroadcastManager.ReceiverRecord> entries = broadcastManager.mActions.get(intent.getAction());
                if (entries != null) {
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Action list: " + entries);
                    }
                    ArrayList<LocalBroadcastManager.ReceiverRecord> receivers = null;
                    for (int j = 0; j < entries.size(); j++) {
                        LocalBroadcastManager.ReceiverRecord receiver = entries.get(j);
                        if (debug) {
                            Log.v("LocalBroadcastManager", "Matching against filter " + receiver.filter);
                        }
                        // receiver.broadcasting marks an entry already added for this intent, so an entry
                        // listed twice is added only once.
                        if (receiver.broadcasting) {
                            if (debug) {
                                Log.v("LocalBroadcastManager", "  Filter's target already added");
                            }
                        } else {
                            // A negative result is one of the NO_MATCH codes listed in the switch
                            // below.
                            int match = receiver.filter.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                            if (match >= 0) {
                                if (debug) {
                                    Log.v("LocalBroadcastManager", "  Filter matched!  match=0x" + Integer.toHexString(match));
                                }
                                if (receivers == null) {
                                    receivers = new ArrayList<>();
                                }
                                receivers.add(receiver);
                                receiver.broadcasting = true;
                            } else if (debug) {
                                String reason;
                                switch (match) {
                                    case IntentFilter.NO_MATCH_CATEGORY:
                                        reason = "category";
                                        break;
                                    case IntentFilter.NO_MATCH_ACTION:
                                        reason = "action";
                                        break;
                                    case IntentFilter.NO_MATCH_DATA:
                                        reason = "data";
                                        break;
                                    case IntentFilter.NO_MATCH_TYPE:
                                        reason = "type";
                                        break;
                                    default:
                                        reason = "unknown reason";
                                        break;
                                }
                                Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
                            }
                        }
                    }
                    if (receivers != null) {
                        for (int j = 0; j < receivers.size(); j++) {
                            // Flags are reset after matching so the same receivers can match the
                            // next broadcast.
                            receivers.get(j).broadcasting = false;
                        }
                        // Queues one record for all matched receivers; a message is sent only if
                        // none is pending, as a single message delivers every queued record.
                        broadcastManager.mPendingBroadcasts.add(new LocalBroadcastManager.BroadcastRecord(intent, receivers));
                        if (!broadcastManager.mHandler.hasMessages(LocalBroadcastManager.MSG_EXEC_PENDING_BROADCASTS)) {
                            broadcastManager.mHandler.sendEmptyMessage(LocalBroadcastManager.MSG_EXEC_PENDING_BROADCASTS);
                        }
                    }
                }
            }


            return "Executed";
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread once the whole batch has been handled.
            stopSelf();
        }


        @Override
        public void onProgressUpdate(Void... values) {
        }

    }
}
