/*
 * Detection runs on its own thread, which waits on the object's lock until setYuvInfo hands in a
 * frame and then takes it, so a frame arriving before the last was taken replaces it. A pair of
 * equal detections sends a message to the handler and clears action, and nothing more fires until
 * setAction(true) re-arms it. Flags and hand values are volatile because callers on other threads
 * set them. cancel() ends the loop even while the thread is waiting.
 */
package com.valdelix.macrochip.thread;

import android.os.Handler;

import com.handgesture.engine.HandDetector;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.utils.HandRecUtils;

import java.io.IOException;

/**
 * While armed, runs the hand detector on the newest frame. The same gesture twice in a row fires
 * once and disarms it: record gesture → 180502; photo gesture, not while recording → 180501.
 */
public class DetectorHandThread extends Thread {

    private final Handler handler;
    private volatile boolean running = true;
    private volatile boolean action = true;
    private volatile boolean recording;
    /**
     * Setting nowHand or lastHand from outside changes what the next detection is compared with.
     */
    private volatile int nowHand = HandDetector.NONE;
    private volatile int lastHand = HandDetector.NONE;
    private byte[] frame;
    private int frameLength;

    public DetectorHandThread(Handler handler) {
        super("detector-hand");
        this.handler = handler;
    }

    public synchronized void setYuvInfo(byte[] data, int len, int type) {
        frame = data;
        frameLength = len;
        // Wakes run() if it is blocked waiting for a frame.
        notifyAll();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setNowHand(int hand) {
        nowHand = hand;
    }

    public void setLastHand(int hand) {
        lastHand = hand;
    }

    public void cancel() {
        running = false;
        // Setting running false alone would not wake a thread blocked in wait(); the interrupt
        // does, and run() then returns.
        interrupt();
    }

    @Override
    public void run() {
        HandDetector detector;
        try {
            detector = new HandDetector(HandRecUtils.modelPath);
        } catch (IOException e) {
            LogUtils.e(e);
            return;
        }
        while (running) {
            byte[] data;
            int length;
            synchronized (this) {
                try {
                    while (frame == null) wait();
                } catch (InterruptedException e) {
                    return;
                }
                data = frame;
                length = frameLength;
                // Clearing frame makes the next pass wait for a new frame rather than detect the
                // same buffer twice.
                frame = null;
            }
            // A disarmed thread still takes and drops frames, so after re-arming it starts on a
            // fresh frame.
            if (!action) continue;
            lastHand = nowHand;
            nowHand = detector.detect(data, length);
            // PHOTO then PHOTO fires; PHOTO, NONE, PHOTO does not. A PHOTO pair while recording
            // matches neither branch and leaves the thread armed.
            if (nowHand != lastHand) continue;
            if (nowHand == HandDetector.RECORD) {
                action = false;
                handler.sendEmptyMessage(180502);
            } else if (nowHand == HandDetector.PHOTO && !recording) {
                action = false;
                handler.sendEmptyMessage(180501);
            }
        }
    }
}
