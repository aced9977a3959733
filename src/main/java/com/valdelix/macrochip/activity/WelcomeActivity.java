/*
 * Entry screen with a pager of three drone models whose current page sets MyApplication.droneType,
 * plus buttons to start flying, open help or the album, and a dropdown to pick a model. A handler
 * loop refreshes the version text every 500 ms. The first time a country code is present, the loop
 * asks for location permission and runs a country check that may write a new code back to the
 * application. Start asks for storage and audio permission, then creates the capture folder before
 * opening ControlActivity. Six quick taps on the version text open the log list.
 */
package com.valdelix.macrochip.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fh.lib.PlayInfo;
import com.photoalbum.activity.MediaActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdelix.baselibrary.activity.LogListActivity;
import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.widgets.IndicatorView;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;
import com.galvovo.geocodinglibrary.utils.CountrySettingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index order here matches imageNames and the hs_310, hs_370 and hs_210 handlers: 0, 1, 2.
     */
    private int[] imageArray = {R.drawable.bg_310,R.drawable.bg_370,R.drawable.bg_210};
    private String[] imageNames = {"HS 310","HS 370","HS 210"};
    /**
     * Time of the last tap on the version text, in milliseconds.
     */
    private long versionTvClickTime;
    /**
     * Counts taps that came within 500 ms of the one before.
     */
    private int versionTvClickCount;

    private LinearLayout deviceShow;//选择机型

    private TextView hs310,hs370,hs210;
    private RelativeLayout deviceRl;

    /**
     * Cleared on the first country code, so the permission request runs at most once per screen.
     */
    private boolean settingCountry = true;

    private TextView planeSelect;//机型
    private ViewPager contentVp;
    private TextView versionTv;
    private IndicatorView indicatorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullscreen();

        setContentView(R.layout.activity_welcome);


        versionTv = findViewById(R.id.version_tv);
        contentVp = findViewById(R.id.content_vp);
        indicatorView = findViewById(R.id.indicatorView);
        deviceRl = findViewById(R.id.device_select);
        deviceShow = findViewById(R.id.select_ll);

        hs310=findViewById(R.id.hs_310);
        hs370=findViewById(R.id.hs_370);
        hs210=findViewById(R.id.hs_210);

        planeSelect=findViewById(R.id.plane_select);

        findViewById(R.id.button_start).setOnClickListener(this);
        findViewById(R.id.button_help).setOnClickListener(this);

        findViewById(R.id.btn_album).setOnClickListener(this);

        deviceRl.setOnClickListener(this);

        hs310.setOnClickListener(this);
        hs370.setOnClickListener(this);
        hs210.setOnClickListener(this);

        versionTv.setOnClickListener(this);

        // Starts the refresh loop. Message 1701 re-posts itself, so this one send keeps it
        // running.
        myHandler.sendEmptyMessageDelayed(1701, 200);

        contentVp.setAdapter(new MyViewPagerAdapter(imageArray));

        indicatorView.setSize(imageArray.length);
        indicatorView.bindViewPager(contentVp);

        // Swiping is one of two ways to pick a model. The dropdown handlers below set the same
        // values.
        contentVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // imageNames must be at least as long as imageArray, since the pager has one page
                // per image.
                planeSelect.setText(imageNames[position]);
                MyApplication.droneType = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.button_start) {
            // 开始飞行
            RxPermissions rxPermissions = new RxPermissions(this);
            // RxPermissions emits one Boolean, true only if all three permissions are granted.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                // The folder is made before ControlActivity opens, so SAVE_PATH
                                // and the snapshot path are set when it starts.
                                MyApplication.getInstance().createFilePath();
                                startActivity(ControlActivity.class);
                            } else {
                                Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                            Toast.makeText(getContext(), "Error! Please open permissions", Toast.LENGTH_LONG).show();
                        }
                    });
        } else if (view.getId() == R.id.button_help) {
            startActivity(HelpImagePageActivity.class);
        } else if (view.getId() == R.id.version_tv) {
            long now = System.currentTimeMillis();

            // Example: the first tap after a pause resets the count to 0. Five more taps, each
            // under 500 ms after the last, bring it to 5. The sixth tap therefore opens the log
            // list and restarts the count.
            if (now - versionTvClickTime < 500) {
                versionTvClickCount++;

                if (versionTvClickCount >= 5) {
                    versionTvClickCount = 0;

                    startActivity(LogListActivity.class);

                }
            } else {
                versionTvClickCount = 0;
            }
            // Stored on every tap, so each gap is measured from the previous tap rather than the
            // first.
            versionTvClickTime = now;

        }else if(view.getId()==R.id.btn_album){
            // SAVE_PATH is set only by createFilePath, which runs after Start's permissions. This
            // screen closes once the album opens.
            startActivity(MediaActivity.intent(getContext(),WelcomeActivity.class,MyApplication.SAVE_PATH));
            finish();
        }else if(view.getId()==R.id.device_select){//选择机型
            if(deviceShow.getVisibility()==View.GONE){
                deviceShow.setVisibility(View.VISIBLE);
            }else{
                deviceShow.setVisibility(View.GONE);
            }
        }else if(view.getId()==R.id.hs_310){
            // Text and droneType are set here too, so they hold even when the chosen page is
            // already the current one.
            planeSelect.setText("HS 310");
            deviceShow.setVisibility(View.GONE);
            contentVp.setCurrentItem(0);
            MyApplication.droneType = 0;
        }else if(view.getId()==R.id.hs_370){
            planeSelect.setText("HS 370");
            deviceShow.setVisibility(View.GONE);
            contentVp.setCurrentItem(1);
            MyApplication.droneType = 1;
        }else if(view.getId()==R.id.hs_210){
            planeSelect.setText("HS 210");
            deviceShow.setVisibility(View.GONE);
            contentVp.setCurrentItem(2);
            MyApplication.droneType = 2;
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1701:
                    if (versionTv != null) {
                        // Rewritten on each tick before the firmware line is appended, so the text
                        // never grows past two lines.
                        versionTv.setText("app ver: 1.1.4");
                        // The firmware line appears only once PlayInfo has a non-empty firmware
                        // string, which may arrive on a later tick.
                        if (PlayInfo.firmwareVer != null && !PlayInfo.firmwareVer.isEmpty()) {
                            versionTv.append("\n" + "firmware ver: " + PlayInfo.firmwareVer);
                        }
                        if(MyApplication.countryCode!=null&&!MyApplication.countryCode.isEmpty()) {
                            if (settingCountry){
                                settingCountry = false;
                                myHandler.sendEmptyMessage(458);
                                LogUtils.i(MyApplication.countryCode);
                            }
                        }
                    }
                    // Re-posts itself every 500 ms until onDestroy removes pending messages.
                    myHandler.sendEmptyMessageDelayed(1701, 500);
                    break;
                case 458://定制国家设置
                {
                    RxPermissions rxPermissions = new RxPermissions(WelcomeActivity.this);
                    // Location is needed by the country check in message 459, which is sent only
                    // if all three permissions are granted.
                    rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.RECORD_AUDIO).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if(granted){
                                myHandler.sendEmptyMessage(459);
                            } else
                                showToast("Error! Please open permissions");
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.e(throwable);
                            showToast("Error! Please open permissions");
                        }
                    });
                }
                break;
                case 459://国家信息对比
                    try {
                        // A SecurityException from the check is caught and printed, and the screen
                        // keeps running.
                        CountrySettingUtils settingUtils = new CountrySettingUtils(getApplicationContext(), MyApplication.countryCode);
                        settingUtils.setDissimilarityListener(new CountrySettingUtils.DissimilarityListener() {
                            @Override
                            public void onDissimilarity(String countryCode) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // The loop runs for count 3, 2, 1 and 0. The code is
                                        // therefore written four times, one second apart, over
                                        // about four seconds.
                                        int count = 3;
                                        while (count >= 0) {
                                            LogUtils.i(countryCode);
                                            count--;
                                            MyApplication.getInstance().setCountryCode(countryCode);
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }.start();
                            }
                        });

                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the refresh loop and drops any pending permission or country message.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same page logic as the help screen's adapter: pages are built once, added on demand, and
     * removed but kept.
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
            container.removeView(mListViews.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(mListViews.get(position), 0);

            return mListViews.get(position);

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
