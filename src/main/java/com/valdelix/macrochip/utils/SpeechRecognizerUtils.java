/*
 * Wraps one platform SpeechRecognizer, created on the first start() and reused until stop()
 * destroys it. The listening flag decides whether a result or an error starts another session:
 * start() sets it, and suspend() and stop() clear it, so a callback arriving after either does not
 * restart. Each result list is matched phrase by phrase, in order, against the word map read once
 * in the constructor, and the first match goes to the listener.
 */
package com.valdelix.macrochip.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.valdelix.macrochip.mode.VoiceEnum;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens with the platform speech recognizer, again after each result or error, and tells the
 * command of a heard word.
 */
public class SpeechRecognizerUtils implements RecognitionListener {

    public interface ResultListener {
        void onResult(VoiceEnum voice);
    }

    private final Context context;
    private final Map<String, VoiceEnum> words;
    private SpeechRecognizer recognizer;
    private ResultListener resultListener;
    private boolean listening;

    /**
     * The words are read here, so a missing or unreadable words file throws from the constructor,
     * and the map stays fixed for this object's life.
     */
    public SpeechRecognizerUtils(Context context) throws IOException {
        this.context = context;
        words = VoiceUtils.readWords(context);
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void start() {
        // This object is the recognizer's only listener; stop() nulls the field so the next
        // start() creates a new recognizer.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        listening = true;
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag()));
    }

    /**
     * Stops listening and keeps the recognizer.
     */
    public void suspend() {
        listening = false;
        // With listening already false, no later result or error callback starts a new session.
        if (recognizer != null) recognizer.cancel();
    }

    public void stop() {
        listening = false;
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
    }

    private void listenAgain() {
        if (listening) start();
    }

    @Override
    public void onResults(Bundle results) {
        List<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard != null) {
            for (String phrase : heard) {
                // Phrases are trimmed and lower-cased like the keys, so "Take Off " matches "take
                // off"; only a whole phrase matches, not one word inside it.
                VoiceEnum voice = words.get(phrase.trim().toLowerCase(Locale.ROOT));
                if (voice != null) {
                    if (resultListener != null) resultListener.onResult(voice);
                    // Only the first matching phrase is reported, even if later phrases also
                    // match.
                    break;
                }
            }
        }
        // The restart comes after the listener has run, so a listener that calls suspend() or
        // stop() prevents it.
        listenAgain();
    }

    @Override
    public void onError(int error) {
        // Every error code restarts while listening is set, so listening carries on after timeouts
        // and failed matches.
        listenAgain();
    }

    /**
     * The remaining callbacks are unused.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
