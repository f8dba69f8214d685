/*
 * An object detector turns a bitmap into a list of Recognition values, each holding a label, a
 * confidence and a box. getLocation returns a copy of the box, while setLocation stores the
 * rectangle it is given.
 */
package com.lanbetec.photoviwer.GooglePlace.ObjectDetection.Tensorflow;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.List;

/**
 * An object detector: the objects it finds in a picture, each with its label, its confidence and
 * where it lies.
 */
public interface Detector {
    List<Recognition> recognizeImage(Bitmap bitmap);

    class Recognition {
        private final String title;
        private final Float confidence;
        private RectF location;

        public Recognition(String title, Float confidence, RectF location) {
            this.title = title;
            this.confidence = confidence;
            this.location = location;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }

        /**
         * Because this returns a copy, changing the result leaves the stored box as it was.
         */
        public RectF getLocation() {
            return new RectF(location);
        }

        public void setLocation(RectF location) {
            this.location = location;
        }

        @Override
        public String toString() {
            return title + " " + confidence + " " + location;
        }
    }
}
