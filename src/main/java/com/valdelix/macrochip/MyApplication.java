/*
 * Sets up the app process: utilities, crash reporting, base setup, fixed link and decode settings,
 * the album library, and the hand and voice files. It also parses incoming TCP packets for
 * customer data, builds the capture folder, and answers camera questions from PlayInfo.
 * WelcomeActivity writes droneType and calls createFilePath.
 */
package com.valdelix.macrochip;

import android.os.Environment;

import com.fh.lib.FHSDK;
import com.fh.lib.PlayInfo;
import com.photoalbum.entity.Setting;
import com.tencent.bugly.crashreport.CrashReport;
import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.macrochip.mode.CustomerInfo;
import com.valdelix.macrochip.utils.HandRecUtils;
import com.valdelix.macrochip.utils.VoiceUtils;

import java.io.File;
import java.util.Locale;

public class MyApplication extends BaseApplication {


    public static MyApplication instance;
    /**
     * Index of the model picked on the welcome screen: 0, 1 or 2, in the order of its pager.
     */
    public static int droneType;
    /**
     * Replaced by each type-6 packet and null until one arrives.
     */
    public static CustomerInfo customerInfo;

    @Override
    public void onCreate() {

        // Runs first because the crash report call below reads AppUtils.isDebug().
        AppUtils.init(this);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", AppUtils.isDebug());
        super.onCreate();
        instance = this;


        ConfigureInfo.checkTcp = false;

        ConfigureInfo.RTSP_1080_DECODE_TYPE = 1;

        LogUtils.setShowLog(AppUtils.isDebug());

        initAlbum();

        HandRecUtils.initHandFile(this);
        VoiceUtils.initVoiceFile(this);


    }

    public void createFilePath() {
        String savePath = Environment.getExternalStorageDirectory().getPath();
        String path = this.getString(R.string.app_name);
        File file = new File(savePath, path);
        if (!file.exists())
            file.mkdir();

        // Ends with a slash so callers can append a file name directly. FHSDK gets the same folder
        // without the slash.
        SAVE_PATH = file.getAbsolutePath() + "/";
        FHSDK.setShotPath(FHSDK.handle, file.getAbsolutePath());
    }

    @Override
    public void onTcpReceiveData(byte[] data) {
        super.onTcpReceiveData(data);
        // A packet needs more than 7 bytes and both header bytes. Index 3 is read unsigned, so a
        // byte of -1 gives 255.
        if (data.length > 7 && data[0] == (byte) 0xff && data[1] == (byte) 0xfe) {
            switch (data[3]& 0xFF){
                case 6://用户信息
                    customerInfo = CustomerInfo.analysis(data);
                    break;

            }

        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    private void initAlbum() {
        //必须init，影响全局
        Setting.init(
                Locale.getDefault(),//语言环境
                null,//图片存放目录
                null,//功能包名(默认是application包名)
                false,//是否开启debug
                true//是否保存选中图片到相册根目录与picture/video子目录
        );
    }

    /**
     * 是否显示轨迹
     */
    public boolean showTrack() {

        if (droneEnum != null && droneEnum != DroneEnum.no_drone) {
            if ("1080P".equals(PlayInfo.deviceId) || "720p".equals(PlayInfo.deviceId) || "720R".equals(PlayInfo.deviceId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 是否反向
     */
    public static boolean isContraryDirection(){

        // Only the 720p id with one of the three firmware strings gives true. A null id or
        // firmware gives false.
        return "720p".equals(PlayInfo.deviceId)&&("V2.3.9".equals(PlayInfo.firmwareVer)||
                "V2.4.0".equals(PlayInfo.firmwareVer)||
                "V2.4.1".equals(PlayInfo.firmwareVer));
    }

    private void getDrone(){
        writeUDPCmd("B".getBytes());
    }

    public static boolean isSupportHand(){
       // Gestures are off only for drone8. A null droneEnum counts as supported.
       return DroneEnum.drone8!=droneEnum;
    }




}
