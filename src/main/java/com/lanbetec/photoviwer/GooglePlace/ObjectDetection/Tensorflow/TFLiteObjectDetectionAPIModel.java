/*
 * SSD MobileNet object detector built on a TensorFlow Lite Interpreter. create reads the label
 * lines, memory-maps the model file and sizes the input buffer from inputSize and the quantized
 * flag. recognizeImage scales the bitmap and packs its pixels into imgData. It then runs the
 * interpreter into four preallocated output arrays and turns the first detections into
 * Recognitions. All buffers are reused between calls, so calls on one instance must not overlap.
 */
package com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Tensorflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SSD MobileNet object detector over TensorFlow Lite. The model is the file MemoryFragment downloads
 * into the Download folder of the external storage; the labels ship in the assets, one a line, the
 * model's class index + 1 being the line.
 */
public class TFLiteObjectDetectionAPIModel implements Detector {
    // the model's outputs: boxes, classes, scores of its first NUM_DETECTIONS detections, and their count
    private static final int NUM_DETECTIONS = 10;
    /**
     * Float input maps 0..255 as (c - 128) / 128: 0 becomes -1, 128 becomes 0 and 255 becomes
     * about 0.992.
     */
    private static final float IMAGE_MEAN = 128.0f;
    private static final float IMAGE_STD = 128.0f;

    private final List<String> labels = new ArrayList<>();
    private int inputSize;
    private boolean isModelQuantized;
    private int[] intValues;
    private ByteBuffer imgData;
    private Interpreter tfLite;
    private float[][][] outputLocations;
    private float[][] outputClasses;
    private float[][] outputScores;
    private float[] numDetections;

    private TFLiteObjectDetectionAPIModel() {
    }

    /**
     * Throws IOException if the label asset or the model file in the external Download folder
     * cannot be opened.
     */
    public static Detector create(Context context, String modelFilename, String labelFilename, int inputSize, boolean isQuantized) throws IOException {
        TFLiteObjectDetectionAPIModel d = new TFLiteObjectDetectionAPIModel();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(labelFilename)))) {
            String line;
            while ((line = br.readLine()) != null) {
                d.labels.add(line);
            }
        }
        File model = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + modelFilename);
        try (FileInputStream in = new FileInputStream(model)) {
            // Maps the whole file, from 0 to its length, read-only, so the interpreter uses it
            // without a heap copy. The mapping stays valid after the stream is closed.
            d.tfLite = new Interpreter(in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, model.length()));
        }
        d.inputSize = inputSize;
        d.isModelQuantized = isQuantized;
        d.intValues = new int[inputSize * inputSize];
        // Three bytes per pixel when quantized, three 4-byte floats otherwise. With inputSize 300
        // that is 270000 or 1080000 bytes.
        d.imgData = ByteBuffer.allocateDirect(inputSize * inputSize * 3 * (isQuantized ? 1 : 4));
        d.imgData.order(ByteOrder.nativeOrder());
        d.outputLocations = new float[1][NUM_DETECTIONS][4];
        d.outputClasses = new float[1][NUM_DETECTIONS];
        d.outputScores = new float[1][NUM_DETECTIONS];
        d.numDetections = new float[1];
        return d;
    }

    @Override
    public List<Recognition> recognizeImage(Bitmap bitmap) {
        // the model takes inputSize x inputSize RGB, so the picture is scaled to it
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, inputSize, inputSize, true);
        scaled.getPixels(intValues, 0, inputSize, 0, 0, inputSize, inputSize);
        // Rewinding makes each call write from the start. Without it the second call would
        // overflow the buffer.
        imgData.rewind();
        for (int pixel : intValues) {
            // Drops the alpha byte of each ARGB pixel and writes R, G and B in that order.
            int[] rgb = {(pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF};
            for (int c : rgb) {
                if (isModelQuantized) {
                    imgData.put((byte) c);
                } else {
                    imgData.putFloat((c - IMAGE_MEAN) / IMAGE_STD);
                }
            }
        }
        // Zeroed before the run so a count left from the previous call is never reused.
        numDetections[0] = 0;
        Map<Integer, Object> outputs = new HashMap<>();
        // Keys 0 to 3 must match the model's output tensors in order: boxes, classes, scores and
        // count.
        outputs.put(0, outputLocations);
        outputs.put(1, outputClasses);
        outputs.put(2, outputScores);
        outputs.put(3, numDetections);
        tfLite.runForMultipleInputsOutputs(new Object[]{imgData}, outputs);

        // The arrays hold only NUM_DETECTIONS rows, so a larger count is capped, and the float
        // count is truncated to an int.
        int count = Math.min(NUM_DETECTIONS, (int) numDetections[0]);
        List<Recognition> recognitions = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // boxes come as [top, left, bottom, right] in 0..1
            float[] box = outputLocations[0][i];
            // Example: box [0.1, 0.2, 0.5, 0.6] with inputSize 300 gives RectF(60, 30, 180, 150).
            // Coordinates are in pixels of the scaled input, not of the original bitmap.
            RectF location = new RectF(box[1] * inputSize, box[0] * inputSize, box[3] * inputSize, box[2] * inputSize);
            recognitions.add(new Recognition(labels.get((int) outputClasses[0][i] + 1), outputScores[0][i], location));
        }
        return recognitions;
    }
}
