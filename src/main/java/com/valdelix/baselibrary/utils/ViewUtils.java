package com.valdelix.baselibrary.utils;

import android.view.View;

public class ViewUtils {

    /**
     * Sets the enabled state and shows it: full alpha when enabled, dimmed when not.
     */
    public static void setEnabledByAlpha(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
    }
}
