/* Stand-in for GPUImage 1.4.1's GPUImageBrightnessFilter: adds brightness (-1..1) to each channel. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/**
 * Shifts red, green and blue by brightness times 255.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected ColorMatrix colorMatrix() {
        float b = brightness * 255;
        return new ColorMatrix(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0});
    }
}
