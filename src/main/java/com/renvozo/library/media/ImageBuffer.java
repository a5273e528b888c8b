/*
 * Contract for a buffer of camera2 Images that are handed in through enqueue and later acquired by
 * pairing each one with a CaptureResult through a pluggable FrameMatcher.
 */
package com.renvozo.library.media;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.Build;

import androidx.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public interface ImageBuffer {

    interface FrameMatcher {
        boolean matches(CaptureResult result, Image image);
    }

    class TimestampMatcher implements ImageBuffer.FrameMatcher {

        @Override
        public boolean matches(CaptureResult result, Image image) {
            Long resultTimeStamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
            // The null check must come first: comparing the boxed Long with the primitive
            // timestamp unboxes it and would throw on null.
            return resultTimeStamp != null && resultTimeStamp == image.getTimestamp();
        }
    }

    class ClosedBufferException extends RuntimeException {
        public ClosedBufferException() {
            super("ImageBuffer has been closed.");
        }
    }

    void enqueue(Image image);

    Image acquire(CaptureResult result, FrameMatcher matcher);

    void close();

}
