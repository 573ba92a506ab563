// Stand-in for the support library's ContextCompat: permission checks and colours.
package v;

import android.content.Context;
import android.os.Process;

public class a {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static int b(Context context, int colorId) {
        return context.getColor(colorId);
    }
}
