// Stand-in for an Android device and its launcher, under Robolectric: the media store, storage permissions
// and MIME types, the activity stack, taps, long presses, drags and back presses, the video player's prepare
// step, the folder picker, started services, and screenshots.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import dalvik.system.CloseGuard;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import media.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class Device {

    /** AsyncTask work, run in order on the main thread by settle(). */
    private final ArrayDeque<Runnable> backgroundWork = new ArrayDeque<>();
    public final ArrayList<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<VideoView, String> preparedVideos = new WeakHashMap<>();
    /** The running services, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final File folder;
    private int toastsSeen, serviceStarts;
    public static final Duration FRAME = Duration.ofMillis(20);
    /** The time between two touch events of a drag. */
    private static final Duration TOUCH_STEP = Duration.ofMillis(10);

    /** Registers the media store, indexes the video files of folder (when given) and grants storage. */
    public Device(File folder) {
        Application application = RuntimeEnvironment.getApplication();
        this.folder = folder;
        CloseGuard.setEnabled(false);
        // Frames come only as settle() moves the clock, a frame at a time, so a playing video doesn't run on.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (Map.Entry<String, String> type : MediaStoreProvider.VIDEO_TYPES.entrySet()) {
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type.getKey(), type.getValue());
        }
        if (folder != null) MediaStoreProvider.index(application.getContentResolver(), folder);
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
    }

    /** Lets the main looper and the AsyncTasks finish what is pending, a frame (20 ms) at a time. */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Runnable work;
        do {
            looper.idleFor(FRAME);
            work = backgroundWork.poll();
            if (work != null) work.run();
        } while (work != null);
    }

    /** A moment for the user to look at the screen, 0.4 s a frame at a time, in which short overlays go. */
    public void look() {
        for (Duration looked = Duration.ZERO; looked.compareTo(Duration.ofMillis(400)) < 0; looked = looked.plus(FRAME)) settle();
    }

    public Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    /** Starts an activity over the current one, as the system does. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (!activities.isEmpty()) activities.get(activities.size() - 1).pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        afterAction();
        return controller.get();
    }

    /**
     * A view id tapped on the top screen, "id:N" for item N of that list, "long:ID" or "long:ID:N" pressed long,
     * "drag:X1,Y1,X2,Y2" a finger moved across the screen, or "back".
     */
    public void tap(String word) {
        Activity top = top();
        Dialog dialog = showingDialog();
        if (word.equals("back") && dialog != null) {
            dialog.onBackPressed();
        } else if (word.equals("back")) {
            top.onBackPressed();
        } else if (word.startsWith("drag:")) {
            drag(top, word.substring("drag:".length()).split(","));
        } else {
            boolean longPress = word.startsWith("long:");
            String[] parts = (longPress ? word.substring("long:".length()) : word).split(":");
            View view = findView(topScreen(), parts[0]);
            if (view == null) throw new IllegalArgumentException("No view " + parts[0] + " on this screen");
            if (parts.length > 1 && view instanceof AdapterView && !longPress) {
                int position = Integer.parseInt(parts[1]);
                ((AdapterView<?>) view).performItemClick(null, position, position);
            } else {
                if (parts.length > 1) view = item(view, Integer.parseInt(parts[1]));
                if (longPress) view.performLongClick(); else view.performClick();
            }
        }
        settle();
        Intent started = shadowOf(top).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            launch(appClass(started.getComponent().getClassName(), Activity.class), started);
        } else {
            afterAction();
        }
    }

    /** The app's class of an intent's component. */
    private static <T> Class<? extends T> appClass(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view of item position in a list. */
    private View item(View list, int position) {
        if (list instanceof RecyclerView) return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
        return ((AdapterView<?>) list).getChildAt(position - ((AdapterView<?>) list).getFirstVisiblePosition());
    }

    /**
     * A finger put down at (X1, Y1), moved to (X2, Y2) in a few steps and lifted, 10 ms apart. The events go to the top
     * activity as the touchscreen's do; the same point twice makes a tap.
     */
    private void drag(Activity top, String[] points) {
        float x1 = Float.parseFloat(points[0]), y1 = Float.parseFloat(points[1]);
        float x2 = Float.parseFloat(points[2]), y2 = Float.parseFloat(points[3]);
        int moves = 4;
        long downTime = SystemClock.uptimeMillis();
        for (int step = 0; step <= moves + 1; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step > moves ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float done = Math.min(step, moves) / (float) moves;
            MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                    x1 + (x2 - x1) * done, y1 + (y2 - y1) * done, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            top.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(TOUCH_STEP);
        }
    }

    /** The system's folder picker: a request for a document tree is answered with the start's folder. */
    private boolean answerFolderPicker() {
        if (folder == null) return false;
        IntentForResult asked = shadowOf(top()).getNextStartedActivityForResult();
        if (asked == null || !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(asked.intent.getAction())) return false;
        Intent picked = new Intent().setData(DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:" + folder.getName()));
        shadowOf(top()).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        return true;
    }

    /** Destroys the services that stopped themselves, and creates and starts the next service that the app started. */
    private boolean startService() {
        for (Iterator<ServiceController<? extends Service>> running = services.values().iterator(); running.hasNext(); ) {
            ServiceController<? extends Service> service = running.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                running.remove();
            }
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) return false;
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(appClass(name, Service.class), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, ++serviceStarts);
        return true;
    }

    /**
     * Answers the folder picker and runs started services until all is done, closes finished activities, resumes the one
     * that comes back, and prepares any new video.
     */
    private void afterAction() {
        do {
            settle();
        } while (answerFolderPicker() | startService());
        while (!activities.isEmpty() && top().isFinishing()) {
            activities.remove(activities.size() - 1).pause().stop().destroy();
            if (!activities.isEmpty()) activities.get(activities.size() - 1).restart().resume();
            settle();
        }
        if (!activities.isEmpty()) prepareVideos(top().getWindow().getDecorView());
        settle();
    }

    /** What the device's player does with a video it was given: prepares it with the duration the store read. */
    private void prepareVideos(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) prepareVideos(((ViewGroup) view).getChildAt(i));
        }
        if (!(view instanceof VideoView)) return;
        String uri = shadowOf((VideoView) view).getVideoURIString();
        if (uri == null || uri.equals(preparedVideos.get(view))) return;
        preparedVideos.put((VideoView) view, uri);
        int duration = 0;
        try (Cursor cursor = view.getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DURATION}, MediaStore.Video.Media.DATA + " = ?", new String[]{uri}, null)) {
            if (cursor != null && cursor.moveToFirst()) duration = cursor.getInt(0);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(uri);
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf((VideoView) view).getOnPreparedListener().onPrepared(player);
    }

    private Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The showing dialog, or else the top activity's window. */
    public View topScreen() {
        Dialog dialog = showingDialog();
        return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    private View findView(View screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getContext().getPackageName());
        if (id == 0) id = screen.getResources().getIdentifier(name, "id", "android");
        return id == 0 ? null : screen.findViewById(id);
    }

    /** Writes the top screen as a PNG and returns the texts shown on it, with the toasts shown since last time. */
    public List<String> show(File png) throws IOException {
        View screen = topScreen();
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            texts.add("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
        return texts;
    }

    private void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ImageView && view.getContentDescription() != null) texts.add("[" + view.getContentDescription() + "]");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
