// Stand-in for the palette library's target: saturation/lightness ranges, scoring weights, six stock targets.
package t0;

public class c_2 {
    private static final float[] VIB = {0.35f, 1f, 1f}, MUT = {0f, 0.3f, 0.4f},
            DARK = {0f, 0.26f, 0.45f}, NORM = {0.3f, 0.5f, 0.7f}, LIGHT = {0.55f, 0.74f, 1f};

    public static final c_2 d = new c_2(VIB, DARK), e = new c_2(VIB, NORM), f = new c_2(MUT, NORM),
            g = new c_2(VIB, LIGHT), h = new c_2(MUT, DARK), i = new c_2(MUT, LIGHT);

    // a: saturation min/target/max, b: lightness min/target/max, c: weights (saturation, lightness, population)
    public final float[] a, b, c = {0.24f, 0.52f, 0.24f};

    private c_2(float[] sat, float[] light) { a = sat.clone(); b = light.clone(); }
}
