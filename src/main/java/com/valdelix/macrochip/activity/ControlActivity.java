/*
 * Runs the flight-control screen for a drone with a camera: on-screen sticks, trims and toggle
 * buttons set fields that a background SendThread packs every 25 ms into an 11-byte UDP control
 * packet ending in a checksum byte. Momentary commands such as take-off, land, stop, calibration
 * and lock set a flag, and myHandler clears it after a delay, so the flag rides in every packet
 * sent during that window. Voice results move a stick to an edge or set a flag, then post a
 * delayed message that undoes it. Gesture detection drives the same handler through a countdown to
 * a photo or a recording toggle. Most flight buttons start disabled, and the hide toggle enables
 * them and starts the sender. onDestroy stops recording, the threads, the listeners and any
 * pending messages.
 */
package com.valdelix.macrochip.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.photoalbum.activity.MediaActivity;
import com.valdelix.baselibrary.base.BaseOpenGlActivity;
import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.listeners.OnPhotographListener;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.model.MediaPixel;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.FunctionUtils;
import com.valdelix.baselibrary.utils.GravityUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.SoundPoolUtil;
import com.valdelix.baselibrary.utils.ViewUtils;
import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.HeliwayRockerView;
import com.valdelix.baselibrary.widgets.RockerGroupView;
import com.valdelix.baselibrary.widgets.SlideUnLockView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.TrimView;
import com.valdelix.baselibrary.widgets.VerticalTrimView;
import com.valdelix.macrochip.MyApplication;
import com.valdelix.macrochip.R;
import com.valdelix.macrochip.mode.VoiceEnum;
import com.valdelix.macrochip.thread.DetectorHandThread;
import com.valdelix.macrochip.utils.LanguageUtils;
import com.valdelix.macrochip.utils.SpeechRecognizerUtils;
import com.valdelix.macrochip.widget.UnLookDialog;

import java.io.IOException;

/**
 * Acts as the click listener of every control button, as the AnalysisListener registered on the
 * application in onCreate, and as the touch listener of both rockers.
 */
public class ControlActivity extends BaseOpenGlActivity implements View.OnClickListener,
        AnalysisListener, RockerGroupView.OnRockerGroupTouchListener {

    /**
     * 自由模式
     */
    private boolean isGuijiMode = false;
    /**
     * Every bound view is null until ButterKnife.bind runs in onCreate, so initView and all
     * handlers must run after that call.
     */
    @BindView(R.id.logcat_tv)
    TextView logcatTv;
    @BindView(R.id.button_back)
    CustomButton buttonBack;
    @BindView(R.id.button_photo)
    CustomButton buttonPhoto;
    @BindView(R.id.button_reco)
    CustomButton buttonReco;
    @BindView(R.id.button_album)
    CustomButton buttonAlbum;
    @BindView(R.id.button_audio)
    CustomButton buttonAudio;
    @BindView(R.id.lock_btn)
    CustomButton lockBtn;
    @BindView(R.id.button_speed)
    CustomButton buttonSpeed;
    @BindView(R.id.button_hide)
    CustomButton buttonHide;
    @BindView(R.id.button_g)
    CustomButton buttonG;
    @BindView(R.id.button_guiji)
    CustomButton buttonGuiji;
    @BindView(R.id.button_tofly)
    CustomButton buttonTofly;
    @BindView(R.id.button_stop)
    CustomButton buttonStop;
    @BindView(R.id.button_rev)
    CustomButton buttonRev;
    @BindView(R.id.button_3d)
    CustomButton button3d;
    @BindView(R.id.button_nohead)
    CustomButton buttonNohead;
    @BindView(R.id.button_g_right)
    CustomButton buttonGRight;
    @BindView(R.id.button_switch)
    CustomButton switchBtn;
    @BindView(R.id.button_trim)
    CustomButton trimBtn;
    @BindView(R.id.button_gesture)
    CustomButton buttonGesture;
    @BindView(R.id.right_img)
    RelativeLayout rightImg;
    @BindView(R.id.left_img)
    RelativeLayout leftImg;

    /**
     * Both rockers get a range of 0 to 127 on each axis in initView, and SendThread reads their
     * current values and maxima on every pass.
     */
    @BindView(R.id.rocker_left)
    HeliwayRockerView rockerLeft;
    @BindView(R.id.rocker_right)
    HeliwayRockerView rockerRight;

    /**
     * The button_switch, button_trim and hide handlers keep at most one of these two vertical
     * trims visible, chosen by isTwoHandMode.
     */
    @BindView(R.id.trim_side)
    VerticalTrimView trimSide;
    @BindView(R.id.trim_side_switch)
    VerticalTrimView switchTrim;
    @BindView(R.id.trim_left)
    TrimView trimLeft;
    @BindView(R.id.trim_right)
    TrimView trimRight;

    /**
     * Takes the place of rockerRight while free mode is on; SendThread then reads its values for
     * the right-hand stick bytes.
     */
    @BindView(R.id.track_fly_tv)
    TrackView trackFlyTv;

    /**
     * Shows the running recording time; its base is reset to the current elapsed time each time a
     * recording starts.
     */
    @BindView(R.id.video_time_chronometer)
    Chronometer videoTimeChronometer;

    /**
     * Its tag is true until the first message 2004 fades it out, and that tag keeps the fade from
     * running twice.
     */
    @BindView(R.id.imageBg)
    ImageView imageBg;
    @BindView(R.id.progressBar1)
    ProgressBar progressBar1;
    @BindView(R.id.hint_text)
    TextView hintText;
    /**
     * Shows the 3, 2, 1 gesture countdown driven by message 180501.
     */
    @BindView(R.id.hand_count_down_tv)
    TextView handCountDownTv;


    /**
     * Packed into byte 9 from bit 2 upward; NOTIFY_TO_360_ROLL_CLEAN sets it back to 0.
     */
    private int m360RollValue;
    /**
     * Either 0 or 1, toggled by button_nohead and sent as bit 4 of byte 9.
     */
    private int mNoHeadValue;
    /**
     * Set to 1 by button_g_right and cleared 1 s later by NOTIFY_TO_CALIBRATION; sent as bit 6 of
     * byte 6.
     */
    private int mCalibrationValue;

    /**
     * Stop, take-off and land are pulse flags sent as bits 5, 6 and 7 of byte 9. Each is set to 1
     * and cleared by a handler message about 1 s later, so with one packet per 25 ms roughly 40
     * packets carry it.
     */
    private int mStopValue;
    private int mToFlyValue;
    private int mToLandValue;
    /**
     * Time in ms of the last photo that photograph() let through, used for its 600 ms debounce.
     */
    private long mPhotographLastTime;

    /**
     * True means the next button_tofly press asks for take-off, false means landing; each press
     * flips it.
     */
    private boolean isFly = true;

    /**
     * Decides which stick feeds which bytes of the packet, which vertical trim is shown and which
     * stick voice commands move.
     */
    private boolean isTwoHandMode = true;//左右手切换

    private boolean isTrim = false;//微调

    /**
     * Sent in the low two bits of byte 9; button_speed cycles it 0, 1, 2 and back to 0.
     */
    private int mSpeedValue = 1;//0：慢 1：中 2：快

    private GravityUtils gravityUtils;

    /**
     * Message codes handled by myHandler. Several cases use bare literal codes instead (2004 to
     * 2007, 180501 and 180502), so a new code must not collide with those either.
     */
    private static final int NOTIFY_TO_LOCK = 1001;//自动锁定
    private static final int NOTIFY_TO_360_ROLL_CLEAN = 5;//360翻滚
    private static final int NOTIFY_TO_CALIBRATION = 6;//重力模式确定
    private static final int NOTIFY_TO_ROCKERVIEW_Y = 3009;//回基准摇杆中心
    private static final int NOTIFY_PHOTO = 2012;//拍照
    private static final int NOTIFY_CONTINUE_DETECTOR = 2013;//继续手势检测
    private static final int NOTIFY_OUTPUT_VIDEO = 2014;
    private static final int NOTIFY_CANCEL_TRACK = 2015;
    private static final int NOTIFY_CANCEL_TRACK_RECT = 2016;
    private static final int NOTIFY_TRACK_STOP = 2017;
    private static final int NOTIFY_CAMERA_SWITCH = 2018;

    /**
     * While true, SendThread sends four fixed bytes in place of the stick values; lock_btn sets it
     * and NOTIFY_TO_LOCK clears it 1500 ms later.
     */
    private boolean isLock = false;//是否在锁定模式

    /**
     * Non-null exactly while gesture mode is on; onUpdateFrame feeds it each frame, and it is
     * given myHandler when created.
     */
    private DetectorHandThread detectorHandThread;
    private int m360RollValueCount = 0;
    /**
     * Non-null while the sender runs; openSendThread and closeSendThread keep at most one instance
     * alive.
     */
    private SendThread mSendThread;
    private boolean sendRoll = false;
    /**
     * True while voice control is off; the button_audio handler flips it only after the recognizer
     * has started or been suspended.
     */
    private boolean isVoiceOff = true;

    /**
     * The default Handler constructor binds to the looper of the thread that builds the activity,
     * so each case below runs on that thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted from onCbData; the boolean tag lets the 1 s fade of the start image and
                // the hiding of the progress bar happen only once.
                case 2004:
                    if ((boolean) imageBg.getTag()) {
                        imageBg.setTag(false);
                        progressBar1.setVisibility(View.GONE);
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(imageBg, "alpha", 1f, 0f);
                        objectAnimator.setDuration(1000);
                        objectAnimator.start();
                    }
                    break;
                case NOTIFY_TO_360_ROLL_CLEAN: {
                    m360RollValue = 0;
                    break;
                }

                // Ends the 1 s calibration pulse and makes the calibration button usable again.
                case NOTIFY_TO_CALIBRATION: {
                    mCalibrationValue = 0;
                    buttonGRight.setEnabled(true);
                    break;
                }

                // Returns the voice-driven stick (right in two-hand mode, left in one-hand mode) to
                // the centre value 63 on both axes, the middle of 0 to 127. Voice commands schedule
                // this 1 s after moving a stick.
                case NOTIFY_TO_ROCKERVIEW_Y: {
                    HeliwayRockerView rocker = isTwoHandMode ? rockerRight : rockerLeft;
                    rocker.setYV(63);
                    rocker.setXV(63);
                    rocker.refresh();
                    break;
                }

                // Ends the landing pulse and brings the take-off/land button back to full alpha.
                case 2006: {
                    mToLandValue = 0;
                    ViewUtils.setEnabledByAlpha(buttonTofly, true);
                    break;
                }

                // Ends the 1500 ms lock window, so SendThread goes back to sending stick values.
                case NOTIFY_TO_LOCK: {
                    isLock = false;
                    lockBtn.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(lockBtn, true);
                    break;
                }

                // Ends the stop pulse and restores the off icon of the stop button.
                case 2007: {
                    mStopValue = 0;
                    ViewUtils.setEnabledByAlpha(buttonStop, true);
                    buttonStop.setBackgroundResource(R.drawable.ic_stop_off);
                    break;
                }

                // Ends a take-off pulse; it clears both flags, so a land flag set in the same
                // second is cleared too.
                case 2005: {
                    mToFlyValue = 0;
                    mToLandValue = 0;
                    ViewUtils.setEnabledByAlpha(buttonTofly, true);
                    break;
                }

                // One step of the gesture countdown: it plays a sound and shows the digit while it
                // shrinks from 18 times size to normal and fades out over 900 ms, with the final
                // state kept. Trace: obj null shows "3" and vibrates, 1 s later "2", 1 s later
                // "1", and 1 s after that NOTIFY_PHOTO, so the photo comes about 3 s after the
                // start.
                case 180501:
                    SoundPoolUtil.play(getContext(), R.raw.countdown);
                    AnimationSet animationSet = new AnimationSet(true);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(18f, 1f, 18f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(900);
                    animationSet.addAnimation(scaleAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                    alphaAnimation.setDuration(900);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    // A message without obj starts the countdown at "3".
                    String num = msg.obj == null ? "3" : (String) msg.obj;
                    handCountDownTv.setText(num);
                    handCountDownTv.startAnimation(animationSet);
                    Message nextStep = new Message();
                    nextStep.what = 180501;
                    switch (num) {
                        case "3":
                            vibrate();
                            nextStep.obj = "2";
                            myHandler.sendMessageDelayed(nextStep, 1000);
                            break;
                        case "2":
                            nextStep.obj = "1";
                            myHandler.sendMessageDelayed(nextStep, 1000);
                            break;
                        default:
                            myHandler.sendEmptyMessageDelayed(NOTIFY_PHOTO, 1000);
                            break;
                    }
                    break;
                // Toggles recording through the button's own click, so the button tag, icon and
                // chronometer stay in step; detection is re-armed 3 s later.
                case 180502:
                    buttonReco.callOnClick();
                    vibrate();
                    SoundPoolUtil.play(getContext(), R.raw.video_rec);
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                // Goes through the button click, so the 600 ms debounce in photograph() still
                // applies.
                case NOTIFY_PHOTO:
                    buttonPhoto.callOnClick();
                    myHandler.sendEmptyMessageDelayed(NOTIFY_CONTINUE_DETECTOR, 3000);
                    break;
                // Runs 3 s after a gesture photo or recording toggle; the null check covers
                // gesture mode having been switched off in the meantime.
                case NOTIFY_CONTINUE_DETECTOR:
                    LogUtils.i("---clean---");
                    if (detectorHandThread != null) {
                        detectorHandThread.setAction(true);
                        detectorHandThread.setNowHand(-1);
                        detectorHandThread.setLastHand(-1);
                    }
                    break;
            }
        }
    };

    /**
     * Gives a 200 ms buzz; devices with no vibrator get nothing and no error.
     */
    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // 判断是否有震动器
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(200);
        }
    }

    /**
     * The layout must be set and the views bound before initView, and the analysis listener is
     * registered only after that, so data() callbacks find bound buttons.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_main);
        ButterKnife.bind(this);
        initView();
        MyApplication.getInstance().setAnalysisListener(this);
        // NOTIFY_OUTPUT_VIDEO has no case in myHandler, so after 3 s this message is dropped there
        // without effect.
        myHandler.sendEmptyMessageDelayed(NOTIFY_OUTPUT_VIDEO, 3000);
    }

    /**
     * Sets the starting state. Most flight buttons start disabled and dimmed until the hide toggle
     * shows the controls. Each view whose tag is later cast to boolean gets a tag here, since
     * unboxing a null tag would throw.
     */
    private void initView() {

        gravityUtils = new GravityUtils(getContext());

        setMJHideView(imageBg, progressBar1);
        buttonG.setEnabled(false);
        ViewUtils.setEnabledByAlpha(buttonG, false);

        trimBtn.setEnabled(false);
        ViewUtils.setEnabledByAlpha(trimBtn, false);
        buttonGuiji.setEnabled(false);
        ViewUtils.setEnabledByAlpha(buttonGuiji, false);
        imageBg.setTag(true);
        buttonBack.setOnClickListener(this);
        buttonPhoto.setOnClickListener(this);
        buttonReco.setTag(false);
        buttonReco.setOnClickListener(this);
        buttonAlbum.setOnClickListener(this);
        buttonSpeed.setOnClickListener(this);
        buttonHide.setOnClickListener(this);
        buttonHide.setTag(false);
        buttonG.setOnClickListener(this);
        buttonG.setTag(false);
        buttonTofly.setOnClickListener(this);
        buttonStop.setOnClickListener(this);
        // A range of 0 to 127 puts the centre at 63, the value voice commands and the audio toggle
        // return the sticks to.
        rockerLeft.setMaxX(127);
        rockerLeft.setMaxY(127);
        rockerRight.setMaxX(127);
        rockerRight.setMaxY(127);
        trackFlyTv.setMaxX(127);
        trackFlyTv.setMaxY(127);
        buttonGuiji.setOnClickListener(this);
        buttonGuiji.setTag(false);
        buttonRev.setOnClickListener(this);
        button3d.setOnClickListener(this);
        buttonNohead.setOnClickListener(this);
        buttonGRight.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
        trimBtn.setOnClickListener(this);
        lockBtn.setOnClickListener(this);
        rockerLeft.setOnRockerGroupTouchListener(this);
        rockerRight.setOnRockerGroupTouchListener(this);

        buttonTofly.setEnabled(false);
        ViewUtils.setEnabledByAlpha(buttonTofly, false);
        buttonNohead.setEnabled(false);
        ViewUtils.setEnabledByAlpha(buttonNohead, false);
        buttonGRight.setEnabled(false);
        ViewUtils.setEnabledByAlpha(buttonGRight, false);
        ViewUtils.setEnabledByAlpha(switchBtn, false);

        buttonAudio.setOnClickListener(this);
        buttonGesture.setOnClickListener(this);
        // The voice button is dimmed when LanguageUtils reports that speech input cannot be used.
        if (!LanguageUtils.isUsable()) {
            ViewUtils.setEnabledByAlpha(buttonAudio, false);
        }

        // For drone type 2 the lock button is hidden and the speed starts at 0 instead of 1.
        if (MyApplication.droneType == 2) {
            lockBtn.setVisibility(View.GONE);
            mSpeedValue = 0;
        }
        setSpeedValue(mSpeedValue);

    }

    /**
     * Hands each frame to the gesture detector together with the current recording state, which it
     * reads from the record button's tag.
     */
    @Override
    public void onUpdateFrame(byte[] data, int len, int type) {
        super.onUpdateFrame(data, len, type);
        if (detectorHandThread != null) {
            detectorHandThread.setYuvInfo(data, len, type);
            detectorHandThread.setRecording((boolean) buttonReco.getTag());
        }
    }

    /**
     * Only changes the speed icon; SendThread reads mSpeedValue directly. Any value other than 0
     * or 1 shows the fast icon.
     */
    public void setSpeedValue(int iSpeedValue) {
        if (iSpeedValue == 0) {
            buttonSpeed.setBackgroundResource(R.drawable.ic_speed_0);
        } else if (iSpeedValue == 1) {
            buttonSpeed.setBackgroundResource(R.drawable.ic_speed_1);
        } else {
            buttonSpeed.setBackgroundResource(R.drawable.ic_speed_2);
        }
    }


    /**
     * Dispatches on the id of the clicked view; every case runs on the UI thread.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_back:
                finish();
                break;
            case R.id.button_photo:
                photograph();
                break;
            // The record button's tag holds the recording state, so a click asks for the opposite
            // state.
            case R.id.button_reco:
                record(!((boolean) buttonReco.getTag()));
                break;

            case R.id.button_album:
                // Opens the media browser on the save path, then closes this screen, which runs
                // onDestroy and stops the sender.
                startActivity(MediaActivity.intent(getContext(), ControlActivity.class, MyApplication.SAVE_PATH));
                finish();
                break;

            // The first press creates the recognizer lazily. If that throws IOException, the icon
            // is restored and isVoiceOff stays true, so the next press tries again.
            case R.id.button_audio:

                if (this.isVoiceOff) {
                    buttonAudio.setBackgroundResource(R.drawable.icon_audio_press);

                    if (speechRecognizerUtils == null) {
                        try {
                            speechRecognizerUtils = new SpeechRecognizerUtils(getApplicationContext());
                            speechRecognizerUtils.setResultListener(resultListener);
                        } catch (IOException e) {
                            e.printStackTrace();
                            buttonAudio.setBackgroundResource(R.drawable.icon_audio);
                            break;
                        }
                    }

                    speechRecognizerUtils.start();
                    this.isVoiceOff = false;
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    // Switching voice off puts the right stick back at 63 on both axes before
                    // suspending the recognizer.
                    buttonAudio.setBackgroundResource(R.drawable.icon_audio);
                    hintText.setVisibility(View.GONE);
                    rockerRight.setXV(63);
                    rockerRight.setYV(63);
                    if (speechRecognizerUtils != null) {
                        speechRecognizerUtils.suspend();
                    }
                    this.isVoiceOff = true;
                }

                break;

            // The detector starts only after the user slides the dialog's unlock control; video
            // output is turned on before the thread starts so frames reach onUpdateFrame.
            case R.id.button_gesture:

                if (detectorHandThread == null) {

                    final UnLookDialog dialog = new UnLookDialog(getContext());
                    dialog.setTitle(getDetectorHandDialogTitle(), 13);
                    dialog.setMessage(R.string.detector_hand_dialog_message);
                    dialog.setOnUnLockListener(new SlideUnLockView.OnUnLockListener() {
                        @Override
                        public void onSuccess() {
                            dialog.dismiss();
                            setOutputVideo(true);
                            buttonGesture.setBackgroundResource(R.drawable.icon_gesture_press);
                            detectorHandThread = new DetectorHandThread(myHandler);
                            detectorHandThread.start();
                        }
                    });
                    dialog.show();

                } else {
                    // Turning gesture mode off cancels the thread, drops its reference and stops
                    // video output.
                    buttonGesture.setBackgroundResource(R.drawable.icon_gesture);
                    detectorHandThread.cancel();
                    detectorHandThread = null;
                    setOutputVideo(false);
                }


                break;
            // Cycles the speed 0 to 1 to 2 and back to 0; from 2 a press gives 0.
            case R.id.button_speed:
                if (mSpeedValue == 0) {
                    mSpeedValue = 1;
                } else if (mSpeedValue == 1) {
                    mSpeedValue = 2;
                } else {
                    mSpeedValue = 0;
                }
                setSpeedValue(mSpeedValue);
                break;
            // The tag holds whether the controls are shown; the first press turns it from false to
            // true and shows them.
            case R.id.button_hide: {
                boolean isShow = !((boolean) buttonHide.getTag());
                buttonHide.setTag(isShow);
                hideClick(isShow);
                break;
            }
            // Gravity mode lets the GravityUtils sensor drive the right rocker, so centring and
            // manual input are turned off. If the sensor cannot be used, only a toast appears and
            // nothing changes. Free mode is disabled while gravity mode is on and enabled again
            // when it ends.
            case R.id.button_g: {
                if (!((boolean) buttonG.getTag())) {
                    if (!gravityUtils.startGravityControl(rockerRight)) {
                        showToast("device not support SensorManager");
                    } else {
                        rockerRight.setCentre(false);
                        rockerRight.setManual(false);

                        buttonG.setTag(true);
                        buttonG.setBackgroundResource(R.drawable.ic_g_on);
                        rockerRight.showRocker(true);
                        rockerLeft.showRocker(true);
                        rightImg.setVisibility(View.GONE);
                        leftImg.setVisibility(View.GONE);
                        buttonGuiji.setEnabled(false);
                        ViewUtils.setEnabledByAlpha(buttonGuiji, false);
                    }
                } else {
                    rockerRight.setCentre(true);
                    rockerRight.setManual(true);
                    gravityUtils.closeGravityControl();
                    buttonG.setTag(false);
                    buttonG.setBackgroundResource(R.drawable.ic_g_off);
                    rockerRight.showRocker(false);
                    rockerLeft.showRocker(false);
                    rightImg.setVisibility(View.VISIBLE);
                    leftImg.setVisibility(View.VISIBLE);
                    buttonGuiji.setEnabled(true);
                    ViewUtils.setEnabledByAlpha(buttonGuiji, true);
                }

                break;

            }
            // Alternates take-off and landing. From the start isFly is true, so the first press
            // sets mToFlyValue to 1 and message 2005 clears it after 1 s. The second press then
            // sets mToLandValue, which 2006 clears.
            case R.id.button_tofly: {
                if (isFly) {
                    mToFlyValue = 1;
                    mToLandValue = 0;
                } else {
                    mToFlyValue = 0;
                    mToLandValue = 1;
                }
                ViewUtils.setEnabledByAlpha(buttonTofly, false);
                if (isFly) {
                    myHandler.sendEmptyMessageDelayed(2005, 1000);
                } else {
                    myHandler.sendEmptyMessageDelayed(2006, 1000);
                }
                isFly = !isFly;
                break;

            }
            // Sends the stop flag for 1 s; message 2007 clears it and restores the button.
            case R.id.button_stop:
                mStopValue = 1;
                ViewUtils.setEnabledByAlpha(buttonStop, false);
                buttonStop.setBackgroundResource(R.drawable.ic_stop_on);
                myHandler.sendEmptyMessageDelayed(2007, 1000);
                break;
            case R.id.button_rev:
                FunctionUtils.switchRev();
                break;
            // The 3d icon is changed only from the callbacks, so it follows what FunctionUtils
            // reports rather than the press itself.
            case R.id.button_3d:
                FunctionUtils.switchRvMode(this, new FunctionUtils.OnSwitchRvModeListener() {
                    @Override
                    public void onOpen() {
                        button3d.setBackgroundResource(R.drawable.ic_3d_on);
                    }

                    @Override
                    public void onClose() {
                        button3d.setBackgroundResource(R.drawable.ic_3d_off);
                    }
                });
                break;
            case R.id.button_nohead:
                if (mNoHeadValue == 0) {
                    mNoHeadValue = 1;
                    buttonNohead.setBackgroundResource(R.drawable.ic_nohead_selected);
                } else {
                    mNoHeadValue = 0;
                    buttonNohead.setBackgroundResource(R.drawable.ic_nohead);
                }
                break;
            // Sends the calibration bit for 1 s; the button is disabled until
            // NOTIFY_TO_CALIBRATION enables it again.
            case R.id.button_g_right:
                mCalibrationValue = 1;
                buttonGRight.setEnabled(false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_CALIBRATION, 1000);
                break;
            // Swaps the stick backgrounds between the two-hand and one-hand sets. If trim is
            // showing, the vertical trim switches too, so the one on screen matches the one
            // SendThread packs.
            case R.id.button_switch: {

                isTwoHandMode = !isTwoHandMode;
                if (isTwoHandMode) {//true是两手模式
                    leftImg.setBackgroundResource(R.drawable.rocker_bk_left);
                    rightImg.setBackgroundResource(R.drawable.rocker_bk_right);
                    rockerLeft.setBackgroundId(R.drawable.rocker_bk_left);
                    rockerRight.setBackgroundId(R.drawable.rocker_bk_right);
                    switchBtn.setBackgroundResource(R.drawable.icon_two_mode);

                    if (isTrim) {
                        // 当点击切换时 微调跟着该表 左右手模式
                        trimSide.setVisibility(View.VISIBLE);
                        switchTrim.setVisibility(View.INVISIBLE);
                    }

                } else {//false是单手模式
                    leftImg.setBackgroundResource(R.drawable.rocker_bk_left_x);
                    rightImg.setBackgroundResource(R.drawable.rocker_bk_right_x);
                    rockerLeft.setBackgroundId(R.drawable.rocker_bk_left_x);
                    rockerRight.setBackgroundId(R.drawable.rocker_bk_right_x);
                    switchBtn.setBackgroundResource(R.drawable.icon_one_mode);

                    if (isTrim) {
                        // 当点击切换时 微调跟着该表 左右手模式
                        trimSide.setVisibility(View.INVISIBLE);
                        switchTrim.setVisibility(View.VISIBLE);
                    }

                }
                break;
            }
            // Turning trim off hides all four trim views; turning it on shows the two horizontal
            // trims and the vertical trim for the current hand mode.
            case R.id.button_trim:

                isTrim = !isTrim;
                if (isTrim) {
                    trimLeft.setVisibility(View.VISIBLE);
                    trimRight.setVisibility(View.VISIBLE);
                    trimBtn.setBackgroundResource(R.drawable.icon_trim_on);

                    // 当微调点击后,微调显示跟着左右手模式走,切换模式之后
                    if (isTwoHandMode) {
                        trimSide.setVisibility(View.VISIBLE);
                        switchTrim.setVisibility(View.INVISIBLE);
                    } else {
                        trimSide.setVisibility(View.INVISIBLE);
                        switchTrim.setVisibility(View.VISIBLE);
                    }

                } else {
                    trimLeft.setVisibility(View.INVISIBLE);
                    trimRight.setVisibility(View.INVISIBLE);
                    trimSide.setVisibility(View.INVISIBLE);
                    switchTrim.setVisibility(View.INVISIBLE);
                    trimBtn.setBackgroundResource(R.drawable.icon_trim);

                }

                break;

            // Starts the 1500 ms lock window and disables the button until NOTIFY_TO_LOCK ends it.
            case R.id.lock_btn: {
                isLock = true;
                lockBtn.setEnabled(false);
                ViewUtils.setEnabledByAlpha(lockBtn, false);
                myHandler.sendEmptyMessageDelayed(NOTIFY_TO_LOCK, 1500);
                break;
            }

            // Free mode replaces the right rocker with trackFlyTv, forces speed 0 and dims the
            // speed, gravity and hide buttons. Turning it off restores the rocker and those
            // buttons but leaves the speed at 0.
            case R.id.button_guiji: {//自由模式
                boolean isGuiji = !((boolean) buttonGuiji.getTag());
                if (isGuiji) {

                    isGuijiMode = true;

                    buttonSpeed.setBackgroundResource(R.drawable.ic_speed_0);
                    mSpeedValue = 0;

                    buttonGuiji.setBackgroundResource(R.drawable.ic_guiji_on);

                    rockerRight.setVisibility(View.GONE);
                    trackFlyTv.setVisibility(View.VISIBLE);
                    rightImg.setVisibility(View.GONE);
                    ViewUtils.setEnabledByAlpha(buttonSpeed, false);
                    ViewUtils.setEnabledByAlpha(buttonG, false);
                    ViewUtils.setEnabledByAlpha(buttonHide, false);

                } else {

                    isGuijiMode = false;

                    buttonGuiji.setBackgroundResource(R.drawable.ic_guiji_off);


                    rockerRight.setVisibility(View.VISIBLE);
                    trackFlyTv.setVisibility(View.INVISIBLE);
                    rightImg.setVisibility(View.VISIBLE);

                    ViewUtils.setEnabledByAlpha(buttonSpeed, true);
                    ViewUtils.setEnabledByAlpha(buttonG, true);
                    ViewUtils.setEnabledByAlpha(buttonHide, true);

                }

                buttonGuiji.setTag(isGuiji);
                break;
            }

        }
    }

    /**
     * Only callback parameter 0x05 is acted on here: it posts message 2004 to fade out the start
     * image.
     */
    @Override
    public void onCbData(int param, byte[] data, int length) {
        super.onCbData(param, data, length);
        if (param == 0x05) {
            myHandler.sendEmptyMessage(2004);
        }
    }

    /**
     * 拍照功能处理入口
     */
    private void photograph() {
        // Drops presses that come 600 ms or less after the last accepted one. Trace: accepted at
        // 1000, a press at 1500 is ignored (500), and one at 1601 is taken (601).
        long nowTime = System.currentTimeMillis();
        if (nowTime - mPhotographLastTime > 600) {
            mPhotographLastTime = nowTime;
            FunctionUtils.photograph(this, null, new OnPhotographListener() {
                @Override
                public void onSuccess() {
                    SoundPoolUtil.play(getContext(), R.raw.mic_photograph);
                }
            });
        }
    }


    /**
     * The listener keeps the record button's tag, icon and chronometer in step with the real
     * recording, and dims the photo button while recording. For drone12 recording goes through the
     * GL path at 1080p; every other drone uses FunctionUtils.record.
     */
    public void record(boolean isOpen) {
        FunctionUtils.OnRecordListener listener = new FunctionUtils.OnRecordListener() {
            @Override
            public void onStart() {
                ViewUtils.setEnabledByAlpha(buttonPhoto, false);
                buttonReco.setTag(true);
                buttonReco.setBackgroundResource(R.drawable.anim_reco);
                ((AnimationDrawable) buttonReco.getBackground()).start();
                videoTimeChronometer.setVisibility(View.VISIBLE);
                videoTimeChronometer.setBase(SystemClock.elapsedRealtime());
                videoTimeChronometer.start();
            }

            @Override
            public void onStop() {
                ViewUtils.setEnabledByAlpha(buttonPhoto, true);
                buttonReco.setTag(false);
                buttonReco.setBackgroundResource(R.drawable.ic_reco_off);

                videoTimeChronometer.stop();
                videoTimeChronometer.setVisibility(View.GONE);
            }
        };
        if (DroneEnum.drone12 == MyApplication.droneEnum) {
            FunctionUtils.recordByGL(isOpen, false, MediaPixel.P_1080, listener);
        } else {
            FunctionUtils.record(this, false, isOpen, listener);
        }
    }

    /**
     * Showing enables the flight controls and starts the sender last; hiding disables them, hides
     * all trims and rockers and stops the sender. When trim is on, the trim views shown follow the
     * hand mode.
     */
    private void hideClick(boolean isShow) {

        if (isShow) {
            buttonHide.setBackgroundResource(R.drawable.ic_show);

            leftImg.setVisibility(View.VISIBLE);
            rightImg.setVisibility(View.VISIBLE);
            rockerRight.setVisibility(View.VISIBLE);
            rockerLeft.setVisibility(View.VISIBLE);
            ViewUtils.setEnabledByAlpha(switchBtn, true);
            buttonG.setEnabled(true);
            ViewUtils.setEnabledByAlpha(buttonG, true);
            trimBtn.setEnabled(true);
            ViewUtils.setEnabledByAlpha(trimBtn, true);
            buttonGuiji.setEnabled(true);
            ViewUtils.setEnabledByAlpha(buttonGuiji, true);
            if (isTrim) {
                trimLeft.setVisibility(View.VISIBLE);
                trimRight.setVisibility(View.VISIBLE);
                // 当微调点击后,微调显示跟着左右手模式走
                if (isTwoHandMode) {
                    trimSide.setVisibility(View.VISIBLE);
                    switchTrim.setVisibility(View.INVISIBLE);
                } else {
                    trimSide.setVisibility(View.INVISIBLE);
                    switchTrim.setVisibility(View.VISIBLE);
                }
            } else {
                trimLeft.setVisibility(View.INVISIBLE);
                trimRight.setVisibility(View.INVISIBLE);
                trimSide.setVisibility(View.INVISIBLE);
                switchTrim.setVisibility(View.INVISIBLE);
            }

            buttonTofly.setEnabled(true);
            ViewUtils.setEnabledByAlpha(buttonTofly, true);
            buttonNohead.setEnabled(true);
            ViewUtils.setEnabledByAlpha(buttonNohead, true);
            buttonGRight.setEnabled(true);
            ViewUtils.setEnabledByAlpha(buttonGRight, true);
            lockBtn.setEnabled(true);
            ViewUtils.setEnabledByAlpha(lockBtn, true);
            openSendThread();
        } else {
            buttonHide.setBackgroundResource(R.drawable.ic_hide);
            rightImg.setVisibility(View.GONE);
            leftImg.setVisibility(View.GONE);

            /**
             * 去除隐藏按钮及其子控件影响
             */
            ViewUtils.setEnabledByAlpha(switchBtn, false);
            buttonG.setEnabled(false);
            ViewUtils.setEnabledByAlpha(buttonG, false);
            trimBtn.setEnabled(false);
            ViewUtils.setEnabledByAlpha(trimBtn, false);
            buttonGuiji.setEnabled(false);
            ViewUtils.setEnabledByAlpha(buttonGuiji, false);

            trimLeft.setVisibility(View.INVISIBLE);
            trimRight.setVisibility(View.INVISIBLE);
            trimSide.setVisibility(View.INVISIBLE);
            switchTrim.setVisibility(View.INVISIBLE);
            rockerRight.setVisibility(View.INVISIBLE);
            rockerLeft.setVisibility(View.INVISIBLE);
            buttonTofly.setEnabled(false);
            ViewUtils.setEnabledByAlpha(buttonTofly, false);
            buttonNohead.setEnabled(false);
            ViewUtils.setEnabledByAlpha(buttonNohead, false);
            buttonGRight.setEnabled(false);
            ViewUtils.setEnabledByAlpha(buttonGRight, false);

            lockBtn.setEnabled(false);
            ViewUtils.setEnabledByAlpha(lockBtn, false);
            closeSendThread();
        }
    }

    /**
     * The analysis listener is cleared first so no remote command arrives mid-teardown. A
     * recording still running is stopped, then the sender, recognizer, detector and gravity sensor
     * are shut down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().setAnalysisListener(null);
        if ((boolean) buttonReco.getTag()) {
            record(false);
        }

        if (mSendThread != null) {
            mSendThread.cancel();
            mSendThread = null;
        }

        if (speechRecognizerUtils != null)
            speechRecognizerUtils.stop();

        if (detectorHandThread != null) {
            detectorHandThread.cancel();
            detectorHandThread = null;
        }
        gravityUtils.closeGravityControl();
        // Drops pending steps such as a gesture countdown, so none touches the finished screen.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancelling sets the run flag false and interrupts the sleep, so the loop ends after at most
     * the packet in progress.
     */
    private void closeSendThread() {
        if (mSendThread != null) {
            mSendThread.cancel();
            mSendThread = null;
        }
    }

    /**
     * Does nothing while a sender already exists, so repeated show presses never start a second
     * thread.
     */
    private void openSendThread() {
        if (mSendThread == null) {
            mSendThread = new SendThread();
            mSendThread.start();
        }
    }

    /**
     * Remote commands from the analysis listener: 2008 takes a photo, 2009 toggles recording, 2010
     * starts it and 2011 stops it; other tags are ignored.
     */
    @Override
    public void data(int tag, byte[] data) {
        switch (tag) {
            case 2008:
                photograph();
                break;
            case 2009:
                record(!((boolean) buttonReco.getTag()));
                break;
            case 2010:
                record(true);
                break;
            case 2011:
                record(false);
                break;


        }
    }


    /**
     * Created on the first press of the voice button and kept for later presses.
     */
    private SpeechRecognizerUtils speechRecognizerUtils;

    /**
     * Each direction pushes the voice-driven stick to an edge on one axis and centres the other,
     * then NOTIFY_TO_ROCKERVIEW_Y recentres it 1 s later. RIGHT gives X 127, LEFT X 0, FOR_WARD Y
     * 127 and BACK_WARD Y 0.
     */
    SpeechRecognizerUtils.ResultListener resultListener = new SpeechRecognizerUtils.ResultListener() {
        @Override
        public void onResult(VoiceEnum voice) {

            switch (voice) {
                case RIGHT:
                    if (isTwoHandMode) {
                        rockerRight.setXV(127);
                        rockerRight.setYV(63);
                        rockerRight.refresh();
                    } else {
                        rockerLeft.setXV(127);
                        rockerLeft.setYV(63);
                        rockerLeft.refresh();
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                    break;
                case LEFT:
                    if (isTwoHandMode) {
                        rockerRight.setXV(0);
                        rockerRight.setYV(63);
                        rockerRight.refresh();
                    } else {
                        rockerLeft.setXV(0);
                        rockerLeft.setYV(63);
                        rockerLeft.refresh();
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                    break;
                case FOR_WARD:
                    if (isTwoHandMode) {
                        rockerRight.setYV(127);
                        rockerRight.setXV(63);
                        rockerRight.refresh();
                    } else {
                        rockerLeft.setYV(127);
                        rockerLeft.setXV(63);
                        rockerLeft.refresh();
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                    break;
                case BACK_WARD:
                    if (isTwoHandMode) {
                        rockerRight.setYV(0);
                        rockerRight.setXV(63);
                        rockerRight.refresh();
                    } else {
                        rockerLeft.setYV(0);
                        rockerLeft.setXV(63);
                        rockerLeft.refresh();
                    }
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                    break;
                // Sets the take-off pulse without flipping isFly, so the next button_tofly press
                // still follows the earlier isFly value.
                case FLY: {
                    mToFlyValue = 1;
                    ViewUtils.setEnabledByAlpha(buttonTofly, false);
                    myHandler.sendEmptyMessageDelayed(2005, 1000);
                    break;
                }
                case LAND:
                    mToLandValue = 1;
                    ViewUtils.setEnabledByAlpha(buttonTofly, false);
                    myHandler.sendEmptyMessageDelayed(2006, 1000);
                    break;
                // STOP only schedules the voice-driven stick's return to centre.
                case STOP:
                    myHandler.sendEmptyMessageDelayed(NOTIFY_TO_ROCKERVIEW_Y, 1000);
                    break;
            }

        }
    };


    /**
     * While a rocker is touched its static background image is hidden and the live rocker shown.
     * Lifting or cancelling brings the image back; moves change nothing here.
     */
    @Override
    public void onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.getId() == R.id.rocker_right) {
                    rightImg.setVisibility(View.GONE);
                    rockerRight.setVisibility(View.VISIBLE);
                }
                if (v.getId() == R.id.rocker_left) {
                    leftImg.setVisibility(View.GONE);
                    rockerLeft.setVisibility(View.VISIBLE);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.rocker_right) {
                    rightImg.setVisibility(View.VISIBLE);
                }
                if (v.getId() == R.id.rocker_left) {
                    leftImg.setVisibility(View.VISIBLE);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (v.getId() == R.id.rocker_right) {
                    rightImg.setVisibility(View.VISIBLE);
                }
                if (v.getId() == R.id.rocker_left) {
                    leftImg.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Sends control packets over UDP until cancelled. It runs only between openSendThread and
     * closeSendThread or onDestroy, that is, while the hide toggle shows the controls.
     */
    private class SendThread extends Thread {

        /**
         * Read at the top of each pass; cancel() sets it false to end the loop.
         */
        private boolean isRun = true;

        public SendThread() {
        }

        /**
         * Packet layout: byte 0 is the 0xFF header and byte 1 is 0x08. Bytes 2 to 5 hold the
         * sticks or the lock pattern, 6 to 8 the trims and calibration bit, 9 the speed and pulse
         * flags, and 10 the checksum.
         */
        @Override
        public void run() {
            while (isRun) {
                // A fresh array each pass means no byte carries over from the previous packet.
                byte data[] = new byte[11];
                int sum = 0;

                // header byte is not part of the checksum
                data[0] = (byte) 0xff;

                data[1] = 0x08;
                sum += data[1];

                // During a lock window the four stick bytes are fixed constants instead of stick
                // values.
                if (isLock) {
                    data[2] = 0x26;
                    sum += data[2];

                    data[3] = 0x13;
                    sum += data[3];

                    data[4] = (byte) 0xEC;
                    sum += data[4];

                    data[5] = 0x6B;
                    sum += data[5];

                } else {
                    // Two-hand mode: the left stick's Y is doubled into byte 2, so YV 63 gives 126
                    // and YV 127 gives 254, stored in the byte as -2.
                    if (isTwoHandMode) {
                        data[2] = (byte) (rockerLeft.getYV() * 2);
                        sum += data[2];
                        // With the contrary-direction setting the X value is mirrored against the
                        // maximum: XV 100 on a 127 range is sent as 27.
                        if (MyApplication.isContraryDirection()) {
                            data[3] = (byte) (rockerLeft.getMaxX() - rockerLeft.getXV());
                        } else {
                            data[3] = (byte) rockerLeft.getXV();
                        }
                        sum += data[3];

                        // The right stick's Y is sent inverted, so pushing it fully to YV 127
                        // sends 0 and the centre 63 sends 64.
                        if (isGuijiMode) {
                            data[4] = (byte) (trackFlyTv.getMaxY() - trackFlyTv.getYV());
                        } else {
                            data[4] = (byte) (rockerRight.getMaxY() - rockerRight.getYV());
                        }
                        sum += data[4];
                        if (MyApplication.isContraryDirection()) {
                            if (isGuijiMode) {
                                data[5] = (byte) (trackFlyTv.getMaxX() - trackFlyTv.getXV());
                            } else {
                                data[5] = (byte) (rockerRight.getMaxX() - rockerRight.getXV());
                            }
                        } else {
                            if (isGuijiMode) {
                                data[5] = (byte) trackFlyTv.getXV();
                            } else {
                                data[5] = (byte) rockerRight.getXV();
                            }
                        }
                        sum += data[5];
                    } else {
                        // One-hand mode swaps roles: the right stick (or track view) is doubled
                        // into byte 2 and the left stick's inverted Y goes to byte 4.
                        if (isGuijiMode) {
                            data[2] = (byte) (trackFlyTv.getYV() * 2);
                        } else {
                            data[2] = (byte) (rockerRight.getYV() * 2);
                        }
                        sum += data[2];
                        if (MyApplication.isContraryDirection()) {
                            data[3] = (byte) (rockerLeft.getMaxX() - rockerLeft.getXV());
                        } else {
                            data[3] = (byte) rockerLeft.getXV();
                        }
                        sum += data[3];
                        data[4] = (byte) (rockerLeft.getMaxY() - rockerLeft.getYV());
                        sum += data[4];
                        if (MyApplication.isContraryDirection()) {
                            if (isGuijiMode) {
                                data[5] = (byte) (trackFlyTv.getMaxX() - trackFlyTv.getXV());
                            } else {
                                data[5] = (byte) (rockerRight.getMaxX() - rockerRight.getXV());
                            }
                        } else {
                            if (isGuijiMode) {
                                data[5] = (byte) trackFlyTv.getXV();
                            } else {
                                data[5] = (byte) rockerRight.getXV();
                            }
                        }
                        sum += data[5];
                    }
                }

                // Byte 6 ORs the left trim position with a fixed top bit 0x80 and the calibration
                // bit 0x40. Trace: position 20 with calibration 1 gives 0x14 | 0x80 | 0x40 = 0xD4.
                data[6] = (byte) trimLeft.getPosition();
                data[6] |= 0x80;
                data[6] |= (mCalibrationValue << 6);
                sum += data[6];

                // The vertical trim shown: trimSide in two-hand mode, switchTrim in one-hand mode.
                VerticalTrimView sideTrim = isTwoHandMode ? trimSide : switchTrim;
                // The trim value is sent inverted against the trim's maximum: with max 40 and
                // position 10, byte 7 is 30.
                data[7] = (byte) (sideTrim.getMax() - sideTrim.getPosition());
                sum += data[7];

                data[8] = (byte) trimRight.getPosition();
                sum += data[8];

                // Byte 9 packs speed in bits 0 to 1, the roll value from bit 2, no-head in bit 4,
                // stop in bit 5, take-off in bit 6 and land in bit 7. Trace: speed 1, no-head 1
                // and take-off 1 give 1 | 16 | 64 = 81.
                data[9] = (byte) mSpeedValue;
                data[9] |= (m360RollValue << 2);
                data[9] |= (mNoHeadValue << 4);
                data[9] |= (mStopValue << 5);
                data[9] |= (mToFlyValue << 6);
                data[9] |= (mToLandValue << 7);
                sum += data[9];

                // Makes bytes 1 to 10 add up to 0xFF modulo 256; Java's signed bytes give the same
                // low 8 bits. Trace: sum 300 is 44 modulo 256, so byte 10 is 255 - 44 = 211
                // (0xD3).
                data[10] = (byte) 0xFF;
                data[10] = (byte) (data[10] - sum);

                MyApplication.getInstance().writeUDPCmd(data);

                // A 25 ms pause gives about 40 packets a second; an interrupt from cancel() lands
                // in the catch, and the loop then exits because isRun is already false.
                try {
                    Thread.sleep(25);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The flag is cleared before the interrupt, so when the sleep breaks off the loop
         * condition already fails.
         */
        public void cancel() {
            isRun = false;
            this.interrupt();
        }

        public boolean getRun() {
            return isRun;
        }
    }


    /**
     * Builds the gesture dialog title, putting the two hand-gesture images in place of the
     * [BITMAP0] and [BITMAP1] markers. Both markers must stay in each language's text, since a
     * missing one makes indexOf return -1 and setSpan would then throw.
     */
    public CharSequence getDetectorHandDialogTitle() {
        Bitmap recordBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_0);
        Bitmap photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_detector_hand_type_1);
        ImageSpan recordSpan = new ImageSpan(getContext(), recordBitmap);
        ImageSpan photoSpan = new ImageSpan(getContext(), photoBitmap);
        String text;
        if (AppUtils.isChinese()) {
            text = "温馨提示:\n请在光线充足,摄像头顺光,3米范围内操作.右手[BITMAP0]为录像,右手[BITMAP1]为拍照";
        } else {
            text = "Tip:\nPlease make a [BITMAP0] gesture with your right hand for recording a video, a [BITMAP1] gesture for taking a photo within 3m under a light-filled circumstance.";
        }
        int startIndex0 = text.indexOf("[BITMAP0]");
        int startIndex1 = text.indexOf("[BITMAP1]");
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(recordSpan, startIndex0, startIndex0 + "[BITMAP0]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(photoSpan, startIndex1, startIndex1 + "[BITMAP1]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
