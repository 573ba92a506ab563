// Stand-in for the ad service's banner loader, not rebuilt: like NativeAdLoader, every load fails and the slot stays empty.
package ads;

public class BannerAdLoader extends NativeAdLoader {
}
