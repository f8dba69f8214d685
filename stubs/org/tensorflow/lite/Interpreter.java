package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite): the served AAR holds
 * only Android native code, which cannot load on this machine. It runs no model: its outputs are
 * left as they are, so a detection model reports no detections.
 */
public final class Interpreter {
    public Interpreter(ByteBuffer model) {
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
    }
}
