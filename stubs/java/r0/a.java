// Stand-in for the support library's local broadcast manager: in-process receivers, reached on the main thread.
package r0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class a {

    private static a instance;

    public final Context a;
    public final HashMap<BroadcastReceiver, ArrayList<c_2>> b = new HashMap<>();
    public final HashMap<String, ArrayList<c_2>> c = new HashMap<>();
    public final ArrayList<b_2> d = new ArrayList<>();
    public final Handler e;

    private a(Context context) {
        a = context;
        e = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) deliverPending();
            }
        };
    }

    /** The one instance of the application. */
    public static synchronized a a(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.a != application) instance = new a(application);
        return instance;
    }

    private void deliverPending() {
        ArrayList<b_2> pending;
        synchronized (b) {
            pending = new ArrayList<>(d);
            d.clear();
        }
        for (b_2 broadcast : pending) {
            for (c_2 record : broadcast.b) {
                if (!record.d) record.b.onReceive(a, broadcast.a);
            }
        }
    }

    /** A registration: a the filter, b the receiver, c already taken for this broadcast, d dead. */
    public static class c_2 {
        public final IntentFilter a;
        public final BroadcastReceiver b;
        public boolean c;
        public boolean d;

        public c_2(IntentFilter a, BroadcastReceiver b) {
            this.a = a;
            this.b = b;
        }
    }

    /** A pending broadcast and the registrations it goes to. */
    public static class b_2 {
        public final Intent a;
        public final ArrayList<c_2> b;

        public b_2(Intent a, ArrayList<c_2> b) {
            this.a = a;
            this.b = b;
        }
    }
}
