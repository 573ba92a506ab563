// Stand-in for androidx palette's colour quantizer: 5-bit histogram, filtering, median cut to maxColors swatches.
package androidx.palette.graphics;

import java.util.*;

public class ColorCutQuantizer {
    public final List<Palette.Swatch> mQuantizedColors = new ArrayList<>();

    public ColorCutQuantizer(int[] pixels, int maxColors, Palette.Filter[] filters) {
        int[] hist = new int[1 << 15], cols = new int[1 << 15];
        for (int p : pixels) hist[(p >> 19 & 31) << 10 | (p >> 11 & 31) << 5 | (p >> 3 & 31)]++;
        int n = 0;
        for (int i = 0; i < hist.length; i++) if (hist[i] > 0 && keep(rgb(i), filters)) cols[n++] = i;
        if (n <= maxColors) {
            for (int i = 0; i < n; i++) mQuantizedColors.add(new Palette.Swatch(rgb(cols[i]), hist[cols[i]]));
            return;
        }
        class Box {
            int lo, hi, pop;
            int[] mn = new int[3], mx = new int[3];

            Box(int lo, int hi) { this.lo = lo; this.hi = hi; fit(); }

            void fit() {
                Arrays.fill(mn, 31);
                Arrays.fill(mx, 0);
                pop = 0;
                for (int i = lo; i <= hi; i++) {
                    pop += hist[cols[i]];
                    for (int k = 0; k < 3; k++) {
                        int v = ch(cols[i], k);
                        mn[k] = Math.min(mn[k], v);
                        mx[k] = Math.max(mx[k], v);
                    }
                }
            }

            int vol() { return (mx[0] - mn[0] + 1) * (mx[1] - mn[1] + 1) * (mx[2] - mn[2] + 1); }

            Box split() {
                int w = 0;
                for (int k = 1; k < 3; k++) if (mx[k] - mn[k] > mx[w] - mn[w]) w = k;
                for (int i = lo; i <= hi; i++) cols[i] |= ch(cols[i], w) << 15; // sort key: widest channel first
                Arrays.sort(cols, lo, hi + 1);
                for (int i = lo; i <= hi; i++) cols[i] &= 0x7FFF;
                int s = lo, acc = hist[cols[lo]];
                while (s < hi - 1 && acc * 2 < pop) acc += hist[cols[++s]];
                Box nb = new Box(s + 1, hi);
                hi = s;
                fit();
                return nb;
            }
        }
        PriorityQueue<Box> q = new PriorityQueue<>((x, y) -> y.vol() - x.vol());
        q.add(new Box(0, n - 1));
        while (q.size() < maxColors) {
            Box b = q.poll();
            if (b.lo == b.hi) { q.add(b); break; } // largest box is a single colour, so none can split
            q.add(b.split());
            q.add(b);
        }
        // Every box becomes a swatch here; androidx also drops a box whose averaged colour the
        // filters reject.
        for (Box b : q) {
            long r = 0, g = 0, bl = 0;
            for (int i = b.lo; i <= b.hi; i++) {
                int p = hist[cols[i]], x = rgb(cols[i]);
                r += (long) (x >> 16 & 255) * p;
                g += (long) (x >> 8 & 255) * p;
                bl += (long) (x & 255) * p;
            }
            int h = b.pop / 2;
            mQuantizedColors.add(new Palette.Swatch((int) ((r + h) / b.pop) << 16 | (int) ((g + h) / b.pop) << 8 | (int) ((bl + h) / b.pop), b.pop));
        }
    }

    private static int ch(int c15, int k) { return c15 >> (10 - 5 * k) & 31; }

    private static int rgb(int c15) {
        int r = ch(c15, 0), g = ch(c15, 1), b = ch(c15, 2);
        // Widens each 5-bit channel by also copying its top bits down (31 gives 255); androidx
        // only shifts left by three (31 gives 248).
        return 0xFF000000 | (r << 3 | r >> 2) << 16 | (g << 3 | g >> 2) << 8 | (b << 3 | b >> 2);
    }

    private static boolean keep(int rgb, Palette.Filter[] filters) {
        if (filters == null) return true;
        float[] hsl = Palette.toHsl(rgb);
        for (Palette.Filter f : filters) if (!f.isAllowed(rgb, hsl)) return false;
        return true;
    }
}
