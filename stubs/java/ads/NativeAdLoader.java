// Stand-in for the ad service's native ad loader, not rebuilt: with no ad service here every load fails and the slot stays empty.
package ads;

import android.app.Activity;
import android.view.ViewGroup;

public class NativeAdLoader {

    public interface AdListener {
        void onAdLoaded();

        void onAdFailed(String error);
    }

    public void loadAd(Activity activity, ViewGroup container, AdListener listener) {
        listener.onAdFailed("No ad service");
    }
}
