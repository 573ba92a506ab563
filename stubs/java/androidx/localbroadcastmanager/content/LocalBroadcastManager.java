// Stand-in for androidx's local broadcast manager: in-process receivers, reached on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalBroadcastManager {

    public static final int MSG_EXEC_PENDING_BROADCASTS = 1;

    private static LocalBroadcastManager instance;

    public final Context mAppContext;
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> mReceivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();
    public final ArrayList<BroadcastRecord> mPendingBroadcasts = new ArrayList<>();
    public final Handler mHandler;

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_EXEC_PENDING_BROADCASTS) executePendingBroadcasts();
            }
        };
    }

    /** The one instance of the application. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Replaces the kept instance when the application context differs; androidx creates one
        // instance on the first call and returns it for the life of the process.
        if (instance == null || instance.mAppContext != application) instance = new LocalBroadcastManager(application);
        return instance;
    }

    /**
     * Drains the queue once; androidx keeps looping until no broadcast is pending, so broadcasts
     * queued during delivery also go out.
     */
    private void executePendingBroadcasts() {
        ArrayList<BroadcastRecord> pending;
        synchronized (mReceivers) {
            pending = new ArrayList<>(mPendingBroadcasts);
            mPendingBroadcasts.clear();
        }
        for (BroadcastRecord broadcast : pending) {
            for (ReceiverRecord record : broadcast.receivers) {
                if (!record.dead) record.receiver.onReceive(mAppContext, broadcast.intent);
            }
        }
    }

    /** A registration: broadcasting marks it already taken for this broadcast. */
    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean broadcasting;
        public boolean dead;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }

    /** A pending broadcast and the registrations it goes to. */
    public static class BroadcastRecord {
        public final Intent intent;
        public final ArrayList<ReceiverRecord> receivers;

        public BroadcastRecord(Intent intent, ArrayList<ReceiverRecord> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }
}
