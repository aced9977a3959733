// Stand-in for the hand-gesture detector engine (no served package classifies hand gestures).
// Rule: a frame whose first byte is 0 shows the record gesture, 1 the photo gesture; any other
// frame shows none. The model file must exist and is read whole, as the engine would load it.
package com.handgesture.engine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class HandDetector {

    public static final int NONE = -1;
    public static final int RECORD = 0;
    public static final int PHOTO = 1;

    public HandDetector(String modelPath) throws IOException {
        Files.readAllBytes(Paths.get(modelPath));
    }

    public int detect(byte[] frame, int length) {
        if (length < 1 || frame[0] != RECORD && frame[0] != PHOTO) return NONE;
        return frame[0];
    }
}
