package com.valdelix.baselibrary.listeners;

/**
 * Receives what the drone link decodes, on the UI thread. Tags 2008 to 2011 are the remote keys.
 */
public interface AnalysisListener {
    void data(int tag, byte[] data);
}
