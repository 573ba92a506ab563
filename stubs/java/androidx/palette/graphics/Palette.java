// Stand-in for androidx palette's Palette: swatch and filter types, default filter, RGB->HSL helper.
package androidx.palette.graphics;

public class Palette {
    public interface Filter { boolean isAllowed(int rgb, float[] hsl); }

    // Drops near-black, near-white and the low-saturation skin-tone band (hue 10..37).
    public static final Filter DEFAULT_FILTER = (rgb, hsl) -> hsl[2] > 0.05f && hsl[2] < 0.95f
            && !(hsl[0] >= 10f && hsl[0] <= 37f && hsl[1] <= 0.82f);

    // Returns {hue 0..360, saturation 0..1, lightness 0..1}.
    public static float[] toHsl(int rgb) {
        float r = (rgb >> 16 & 255) / 255f, g = (rgb >> 8 & 255) / 255f, b = (rgb & 255) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float c = max - min, l = (max + min) / 2, h = 0, s = 0;
        if (c > 0) {
            h = max == r ? (g - b) / c % 6 : max == g ? (b - r) / c + 2 : (r - g) / c + 4;
            h *= 60;
            if (h < 0) h += 360;
            s = Math.min(1f, c / (1 - Math.abs(2 * l - 1)));
        }
        return new float[] {h, s, l};
    }

    public static class Swatch {
        public final int mRgb, mPopulation;
        private float[] mHsl;

        /**
         * Forces full alpha onto the colour; androidx keeps the colour as it is passed.
         */
        public Swatch(int colour, int population) { mRgb = 0xFF000000 | colour; mPopulation = population; }

        public float[] getHsl() {
            if (mHsl == null) mHsl = toHsl(mRgb);
            return mHsl;
        }
    }
}
