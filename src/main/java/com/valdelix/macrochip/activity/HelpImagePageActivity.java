/*
 * Shows three help images in a swipeable pager with a page indicator and a back button. The image
 * set depends on MyApplication.droneType: type 2, chosen on the welcome screen, gets the unlock
 * images, and any other value gets the default ones.
 */
package com.valdelix.macrochip.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;

import java.util.ArrayList;
import java.util.List;

public class HelpImagePageActivity extends BaseActivity {

    @BindView(R.id.content_vp)
    ViewPager contentVp;
    @BindView(R.id.indicatorView)
    IndicatorView indicatorView;
    @BindView(R.id.back_btn)
    CustomButton backBtn;

    /**
     * Shown for droneType 0, 1 or any value other than 2.
     */
    private int[] imageArray = {R.drawable.img_help1, R.drawable.img_help2, R.drawable.img_help3};
    /**
     * Shares its last image with imageArray.
     */
    private int[] unlockImageArray = {R.drawable.img_help_unlock_1, R.drawable.img_help_unlock_2, R.drawable.img_help3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullscreen();

        setContentView(R.layout.activity_help_image_page);

        // Fills the @BindView fields. It must run after setContentView, or the views are not
        // found.
        ButterKnife.bind(this);

        if (MyApplication.droneType == 2) {
            contentVp.setAdapter(new MyViewPagerAdapter(unlockImageArray));
        } else {
            contentVp.setAdapter(new MyViewPagerAdapter(imageArray));
        }

        // The size comes from imageArray even when unlockImageArray is shown. Both hold three
        // images, so the two arrays must keep equal lengths.
        indicatorView.setSize(imageArray.length);
        indicatorView.bindViewPager(contentVp);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds each page once up front, so swiping back reuses the same ImageView instead of making
     * a new one.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private List<View> mListViews = new ArrayList<>();

        public MyViewPagerAdapter(int[] imageId) {

            for (int id : imageId) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundResource(id);
                mListViews.add(imageView);
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but keeps it in the list for reuse.
            container.removeView(mListViews.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Index 0 is the child order in the container, not the page position. The pager places
            // pages itself.
            container.addView(mListViews.get(position), 0);

            return mListViews.get(position);

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the view itself as the page key.
            return view == object;
        }

    }
}
