/*
 * The whole layout is built in code, with no layout file: a vertical column holding a title, a
 * message and the unlock slider, with the window's own title bar removed. The setters write to the
 * two text views and hand the unlock listener straight to the slider.
 */
package com.valdelix.macrochip.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdelix.baselibrary.widgets.SlideUnLockView;

/**
 * A title, a message and a slider that unlocks.
 */
public class UnLookDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final SlideUnLockView slideView;

    public UnLookDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels: at density 2.0 this is 32 px, used as the padding on every side and,
        // tripled to 96 px, as the slider's height.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        messageView = new TextView(context);
        slideView = new SlideUnLockView(context, null);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(slideView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 3));
        setContentView(root);
    }

    /**
     * This two-argument form writes to titleView in sp, so the size scales with the user's font
     * setting; Dialog's one-argument setTitle is not overridden.
     */
    public void setTitle(CharSequence title, int sizeSp) {
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setOnUnLockListener(SlideUnLockView.OnUnLockListener listener) {
        slideView.setOnUnLockListener(listener);
    }
}
