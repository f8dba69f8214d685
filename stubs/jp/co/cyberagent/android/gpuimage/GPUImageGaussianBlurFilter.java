/*
 * Stand-in for GPUImage 1.4.1's GPUImageGaussianBlurFilter: a plain blur on the CPU, two box passes
 * (across, then down) whose radius grows with blurSize (0 leaves the image sharp).
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private final float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        Bitmap out = super.apply(source);
        int w = out.getWidth(), h = out.getHeight(), r = Math.round(blurSize * 4);
        if (r <= 0) {
            return out;
        }
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        px = pass(pass(px, w, h, r, 1, w), h, w, r, w, 1);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with r neighbours either side along one axis (step), clamping at edges. */
    private static int[] pass(int[] in, int len, int lines, int r, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}
