/*
 * Callback that FunctionUtils.photograph runs when the SDK's snapshot call succeeds.
 */
package com.valdelix.baselibrary.listeners;

public interface OnPhotographListener {
    void onSuccess();
}
