// Stand-in for the drone camera's video SDK (a device; no registry serves it). It keeps the
// state it is given and writes the files asked of it; it decodes nothing and its renderer only
// clears the surface. The device side (onDeviceData, onDeviceFrame) is called by whoever plays
// the camera: a test here.
package com.fh.lib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FHSDK {

    public static final int FRAME_YUV = 0;
    public static final int FRAME_MJPEG = 1;

    public interface PlayCallback {
        void onCbData(int param, byte[] data, int length);

        void onFrame(byte[] data, int length, int type);
    }

    public static long handle = 1;
    public static String shotPath;
    public static boolean playing;
    public static int decodeType;
    public static boolean rev;
    public static boolean vrMode;
    public static int recordWidth;
    public static int recordHeight;
    private static PlayCallback callback;
    private static byte[] lastFrame = new byte[0];
    private static FileOutputStream record;

    public static void setShotPath(long handle, String path) {
        shotPath = path;
    }

    public static GLSurfaceView.Renderer renderer(long handle) {
        return new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        };
    }

    public static synchronized void startPlay(long handle, int type, PlayCallback cb) {
        decodeType = type;
        callback = cb;
        playing = true;
    }

    public static synchronized void stopPlay(long handle) {
        playing = false;
        callback = null;
    }

    /**
     * Writes the newest frame to path; false when it could not.
     */
    public static synchronized boolean snapshot(long handle, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(lastFrame);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts writing the frames to path, at width x height (0 x 0: the stream's size); false when
     * already recording or the file cannot be made.
     */
    public static synchronized boolean startRecord(long handle, String path, int width, int height) {
        if (record != null) return false;
        try {
            record = new FileOutputStream(path);
        } catch (IOException e) {
            return false;
        }
        recordWidth = width;
        recordHeight = height;
        return true;
    }

    public static synchronized void stopRecord(long handle) {
        if (record == null) return;
        try {
            record.close();
        } catch (IOException ignored) {
        }
        record = null;
    }

    // Device side.

    public static void onDeviceData(int param, byte[] data) {
        PlayCallback cb = callback;
        if (cb != null) cb.onCbData(param, data, data.length);
    }

    public static void onDeviceFrame(byte[] frame, int type) {
        PlayCallback cb;
        synchronized (FHSDK.class) {
            lastFrame = frame;
            if (record != null) {
                try {
                    record.write(frame);
                } catch (IOException ignored) {
                }
            }
            cb = callback;
        }
        if (cb != null) cb.onFrame(frame, frame.length, type);
    }
}
