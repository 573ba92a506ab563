// Stand-in for androidx palette's Target: saturation/lightness ranges, scoring weights, six stock targets.
package androidx.palette.graphics;

public class Target {
    private static final float[] VIB = {0.35f, 1f, 1f}, MUT = {0f, 0.3f, 0.4f},
            DARK = {0f, 0.26f, 0.45f}, NORM = {0.3f, 0.5f, 0.7f}, LIGHT = {0.55f, 0.74f, 1f};

    public static final Target DARK_VIBRANT = new Target(VIB, DARK), VIBRANT = new Target(VIB, NORM),
            MUTED = new Target(MUT, NORM), LIGHT_VIBRANT = new Target(VIB, LIGHT),
            DARK_MUTED = new Target(MUT, DARK), LIGHT_MUTED = new Target(MUT, LIGHT);

    // saturation and lightness min/target/max, weights (saturation, lightness, population)
    public final float[] mSaturationTargets, mLightnessTargets, mWeights = {0.24f, 0.52f, 0.24f};

    private Target(float[] sat, float[] light) { mSaturationTargets = sat.clone(); mLightnessTargets = light.clone(); }
}
