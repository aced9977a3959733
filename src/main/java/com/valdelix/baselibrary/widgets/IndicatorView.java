/*
 * Builds one square dot per page with setSize, then bindViewPager marks the pager's current page
 * and follows page changes; setSize must come first, as marking only touches existing dots.
 */
package com.valdelix.baselibrary.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page; the current page's dot is marked (selected, white).
 */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int size) {
        removeAllViews();
        // Dots are 8 dp with half a dot of margin on each side: at density 2, that gives 16 px
        // dots 16 px apart.
        int dot = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < size; i++) {
            LayoutParams params = new LayoutParams(dot, dot);
            params.setMargins(dot / 2, 0, dot / 2, 0);
            addView(new View(getContext()), params);
        }
        select(0);
    }

    public void bindViewPager(ViewPager viewPager) {
        select(viewPager.getCurrentItem());
        // Each call adds another listener to the pager.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    /**
     * A position outside the dots leaves them all grey.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0xFF757575);
        }
    }
}
