/*
 * Shows the camera SDK's video on a GL surface under the subclass's layout, starting playback in
 * onResume and stopping it in onPause. Frames come in through onFrame, which hides the MJPEG
 * loading views on the first MJPEG frame and forwards frames to onUpdateFrame while output is on.
 */
package com.valdelix.baselibrary.base;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.valdelix.baselibrary.model.ConfigureInfo;

/**
 * Puts the video surface behind the subclass's layout and runs the camera SDK while shown.
 */
public class BaseOpenGlActivity extends BaseActivity implements FHSDK.PlayCallback {

    private GLSurfaceView surfaceView;
    private volatile boolean outputVideo;
    private ImageView mjHideImage;
    private ProgressBar mjHideProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any setContentView, so subclasses call super.onCreate before setting
        // their layout; the surface made here is also needed by setContentView.
        setFullscreen();
        surfaceView = new GLSurfaceView(this);
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(FHSDK.renderer(FHSDK.handle));
    }

    @Override
    public void setContentView(int layoutResID) {
        FrameLayout root = new FrameLayout(this);
        // The surface is added first so the inflated layout draws on top of it; only this
        // layout-id form of setContentView adds it.
        root.addView(surfaceView);
        getLayoutInflater().inflate(layoutResID, root);
        super.setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
        FHSDK.startPlay(FHSDK.handle, "1080P".equals(PlayInfo.deviceId) ? ConfigureInfo.RTSP_1080_DECODE_TYPE : 0, this);
    }

    @Override
    protected void onPause() {
        // Playback stops before the surface pauses, the reverse of the order in onResume.
        FHSDK.stopPlay(FHSDK.handle);
        surfaceView.onPause();
        super.onPause();
    }

    /**
     * The loading views hidden when an MJPEG stream shows its first frame.
     */
    public void setMJHideView(ImageView image, ProgressBar progress) {
        mjHideImage = image;
        mjHideProgress = progress;
    }

    /**
     * While true, each frame reaches onUpdateFrame.
     */
    public void setOutputVideo(boolean output) {
        outputVideo = output;
    }

    @Override
    public void onCbData(int param, byte[] data, int length) {
    }

    @Override
    public void onFrame(byte[] data, int length, int type) {
        if (type == FHSDK.FRAME_MJPEG && mjHideImage != null) {
            // Copies are kept for the UI-thread task and the field is cleared, so later MJPEG
            // frames skip this step.
            ImageView image = mjHideImage;
            ProgressBar progress = mjHideProgress;
            mjHideImage = null;
            runOnUiThread(() -> {
                image.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            });
        }
        if (outputVideo) onUpdateFrame(data, length, type);
    }

    public void onUpdateFrame(byte[] data, int len, int type) {
    }
}
