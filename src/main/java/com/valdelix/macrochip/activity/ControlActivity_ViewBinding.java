/*
 * Connects each view field of ControlActivity to its view in the layout, and clears them all
 * again. The constructor looks up every id under a root view and casts the result to the field's
 * type. unbind sets the same fields to null and works only once per binding. Binding must come
 * after the activity's layout is set, since every lookup runs against the existing view tree.
 */
package com.valdelix.macrochip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdelix.baselibrary.widgets.CustomButton;
import com.valdelix.baselibrary.widgets.HeliwayRockerView;
import com.valdelix.baselibrary.widgets.TrackView;
import com.valdelix.baselibrary.widgets.TrimView;
import com.valdelix.baselibrary.widgets.VerticalTrimView;
import com.valdelix.macrochip.R;

public class ControlActivity_ViewBinding implements Unbinder {
  /**
   * The only reference to the activity. unbind clears it, and null then marks the binding as
   * spent.
   */
  private ControlActivity target;

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target) {
    // Uses the window's decor view as the search root, which covers the whole layout set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target, View source) {
    // Kept so unbind can reach the same fields later.
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from the layout or has
    // an incompatible view type. Layout changes must therefore keep every id below.
    target.imageBg = Utils.findRequiredViewAsType(source, R.id.imageBg, "field 'imageBg'", ImageView.class);
    target.trackFlyTv = Utils.findRequiredViewAsType(source, R.id.track_fly_tv, "field 'trackFlyTv'", TrackView.class);
    target.trimLeft = Utils.findRequiredViewAsType(source, R.id.trim_left, "field 'trimLeft'", TrimView.class);
    target.buttonStop = Utils.findRequiredViewAsType(source, R.id.button_stop, "field 'buttonStop'", CustomButton.class);
    target.trimRight = Utils.findRequiredViewAsType(source, R.id.trim_right, "field 'trimRight'", TrimView.class);
    target.buttonBack = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'buttonBack'", CustomButton.class);
    target.buttonPhoto = Utils.findRequiredViewAsType(source, R.id.button_photo, "field 'buttonPhoto'", CustomButton.class);
    target.buttonReco = Utils.findRequiredViewAsType(source, R.id.button_reco, "field 'buttonReco'", CustomButton.class);
    target.buttonAlbum = Utils.findRequiredViewAsType(source, R.id.button_album, "field 'buttonAlbum'", CustomButton.class);
    target.buttonSpeed = Utils.findRequiredViewAsType(source, R.id.button_speed, "field 'buttonSpeed'", CustomButton.class);
    target.buttonG = Utils.findRequiredViewAsType(source, R.id.button_g, "field 'buttonG'", CustomButton.class);
    target.buttonHide = Utils.findRequiredViewAsType(source, R.id.button_hide, "field 'buttonHide'", CustomButton.class);
    // Both rockers must be HeliwayRockerView or a subclass of it, since the cast accepts
    // subclasses.
    target.rockerLeft = Utils.findRequiredViewAsType(source, R.id.rocker_left, "field 'rockerLeft'", HeliwayRockerView.class);
    target.rockerRight = Utils.findRequiredViewAsType(source, R.id.rocker_right, "field 'rockerRight'", HeliwayRockerView.class);
    target.buttonGuiji = Utils.findRequiredViewAsType(source, R.id.button_guiji, "field 'buttonGuiji'", CustomButton.class);
    target.trimSide = Utils.findRequiredViewAsType(source, R.id.trim_side, "field 'trimSide'", VerticalTrimView.class);
    target.buttonRev = Utils.findRequiredViewAsType(source, R.id.button_rev, "field 'buttonRev'", CustomButton.class);
    target.button3d = Utils.findRequiredViewAsType(source, R.id.button_3d, "field 'button3d'", CustomButton.class);
    target.buttonNohead = Utils.findRequiredViewAsType(source, R.id.button_nohead, "field 'buttonNohead'", CustomButton.class);
    target.buttonGRight = Utils.findRequiredViewAsType(source, R.id.button_g_right, "field 'buttonGRight'", CustomButton.class);
    target.buttonTofly = Utils.findRequiredViewAsType(source, R.id.button_tofly, "field 'buttonTofly'", CustomButton.class);
    target.progressBar1 = Utils.findRequiredViewAsType(source, R.id.progressBar1, "field 'progressBar1'", ProgressBar.class);
    target.handCountDownTv = Utils.findRequiredViewAsType(source, R.id.hand_count_down_tv, "field 'handCountDownTv'", TextView.class);
    target.videoTimeChronometer = Utils.findRequiredViewAsType(source, R.id.video_time_chronometer, "field 'videoTimeChronometer'", Chronometer.class);
    target.logcatTv = Utils.findRequiredViewAsType(source, R.id.logcat_tv, "field 'logcatTv'", TextView.class);
    // Field names and ids differ here: switchBtn is button_switch, trimBtn is button_trim, and
    // switchTrim is trim_side_switch.
    target.switchBtn = Utils.findRequiredViewAsType(source, R.id.button_switch, "field 'switchBtn'", CustomButton.class);
    target.trimBtn = Utils.findRequiredViewAsType(source, R.id.button_trim, "field 'trimBtn'", CustomButton.class);
    target.switchTrim = Utils.findRequiredViewAsType(source, R.id.trim_side_switch, "field 'switchTrim'", VerticalTrimView.class);
    // rightImg and leftImg are RelativeLayout containers, not image views.
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", RelativeLayout.class);
    target.leftImg = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'leftImg'", RelativeLayout.class);
    target.lockBtn = Utils.findRequiredViewAsType(source, R.id.lock_btn, "field 'lockBtn'", CustomButton.class);
    target.buttonAudio = Utils.findRequiredViewAsType(source, R.id.button_audio, "field 'buttonAudio'", CustomButton.class);
    target.buttonGesture = Utils.findRequiredViewAsType(source, R.id.button_gesture, "field 'buttonGesture'", CustomButton.class);
    target.hintText = Utils.findRequiredViewAsType(source, R.id.hint_text, "field 'hintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControlActivity target = this.target;
    // Any call after the first throws here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call hits the check above.
    this.target = null;

    // Every field set in the constructor is nulled here. A field added there needs a matching line
    // here.
    target.imageBg = null;
    target.trackFlyTv = null;
    target.trimLeft = null;
    target.buttonStop = null;
    target.trimRight = null;
    target.buttonBack = null;
    target.buttonPhoto = null;
    target.buttonReco = null;
    target.buttonAlbum = null;
    target.buttonSpeed = null;
    target.buttonG = null;
    target.buttonHide = null;
    target.rockerLeft = null;
    target.rockerRight = null;
    target.buttonGuiji = null;
    target.trimSide = null;
    target.buttonRev = null;
    target.button3d = null;
    target.buttonNohead = null;
    target.buttonGRight = null;
    target.buttonTofly = null;
    target.progressBar1 = null;
    target.handCountDownTv = null;
    target.videoTimeChronometer = null;
    target.logcatTv = null;
    target.switchBtn = null;
    target.trimBtn = null;
    target.switchTrim = null;
    target.rightImg = null;
    target.leftImg = null;
    target.lockBtn = null;
    target.buttonAudio = null;
    target.buttonGesture = null;
    target.hintText = null;
  }
}
