// The start: runs the app on the stand-in device as a launcher does. Arguments: a folder of videos, then the
// words to act on in turn (a view id to tap, "id:N" for item N of that list, "long:ID" or "long:ID:N" to press long,
// "drag:X1,Y1,X2,Y2" to move a finger across the screen, or "back").
package device;

import com.zenlavex.videocall.saxvideoplayer.Firstactivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.args", String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty("start.args").split("\n");
        Device device = new Device(new File(args[0]));
        device.launch(Firstactivity.class, null);
        show(device, 0, "start");
        for (int i = 1; i < args.length; i++) {
            device.tap(args[i]);
            // A tap right before another is half of a double tap; else the user looks at the screen a moment.
            if (!(isTap(args[i]) && i + 1 < args.length && isTap(args[i + 1]))) device.look();
            show(device, i, args[i]);
        }
    }

    /** A drag that starts and ends at the same point. */
    private static boolean isTap(String word) {
        String[] points = word.substring(word.indexOf(':') + 1).split(",");
        return word.startsWith("drag:") && points[0].equals(points[2]) && points[1].equals(points[3]);
    }

    private void show(Device device, int step, String word) throws Exception {
        if (device.activities.isEmpty()) {
            System.out.println("== " + word + " -> the app is closed");
            return;
        }
        File png = new File("target/screens/step-" + step + ".png");
        System.out.println("== " + word + " -> " + device.top().getClass().getSimpleName() + " (" + png + ")");
        for (String text : device.show(png)) System.out.println("  " + text);
    }
}
