package com.valdelix.baselibrary.base;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.listeners.AnalysisListener;
import com.valdelix.baselibrary.model.ConfigureInfo;
import com.valdelix.baselibrary.model.DroneEnum;
import com.valdelix.baselibrary.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the link to the drone: UDP commands out, a TCP stream in. The drone is the Wi-Fi gateway.
 * Frames are 0xff 0xfe len cmd payload..., at least 8 bytes (padded with 0).
 */
public class BaseApplication extends Application {

    public static final int UDP_PORT = 8090;
    public static final int TCP_PORT = 8888;
    private static final int RECONNECT_MS = 1000;

    public static String SAVE_PATH;
    public static DroneEnum droneEnum;
    public static String countryCode;

    /** The application whose link runs; a link whose application is no longer this one ends. */
    private static BaseApplication linkOwner;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService udpExecutor = Executors.newSingleThreadExecutor();
    private volatile boolean tcpConnected;
    private AnalysisListener analysisListener;

    @Override
    public void onCreate() {
        super.onCreate();
        linkOwner = this;
        Thread tcp = new Thread(this::readTcp, "drone-tcp");
        tcp.setDaemon(true);
        tcp.start();
    }

    /**
     * The drone's address: the gateway of the Wi-Fi network, or null when there is none.
     */
    private InetAddress droneAddress() throws IOException {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int gw = wifi == null || wifi.getDhcpInfo() == null ? 0 : wifi.getDhcpInfo().gateway;
        if (gw == 0) return null;
        // DhcpInfo holds the address in little-endian order.
        return InetAddress.getByAddress(new byte[]{(byte) gw, (byte) (gw >> 8), (byte) (gw >> 16), (byte) (gw >> 24)});
    }

    private void readTcp() {
        byte[] buffer = new byte[1024];
        while (linkOwner == this) {
            try (Socket socket = new Socket()) {
                InetAddress address = droneAddress();
                if (address != null) {
                    socket.connect(new InetSocketAddress(address, TCP_PORT), RECONNECT_MS);
                    tcpConnected = true;
                    InputStream in = socket.getInputStream();
                    for (int n; linkOwner == this && (n = in.read(buffer)) > 0; ) {
                        onTcpReceiveData(Arrays.copyOf(buffer, n));
                    }
                }
            } catch (IOException e) {
                if (tcpConnected) LogUtils.i("tcp: " + e);
            }
            tcpConnected = false;
            try {
                Thread.sleep(RECONNECT_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Sends one UDP datagram to the drone, off the UI thread.
     */
    public void writeUDPCmd(byte[] data) {
        if (ConfigureInfo.checkTcp && !tcpConnected) return;
        udpExecutor.execute(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                InetAddress address = droneAddress();
                if (address != null) socket.send(new DatagramPacket(data, data.length, address, UDP_PORT));
            } catch (IOException e) {
                LogUtils.i("udp: " + e);
            }
        });
    }

    /**
     * Handles one chunk read from the drone's TCP link: country code (7), remote key (8) and drone
     * type (9). A short or foreign frame changes nothing.
     */
    public void onTcpReceiveData(byte[] data) {
        if (data.length < 8 || data[0] != (byte) 0xff || data[1] != (byte) 0xfe) return;
        int value = data[4] & 0xFF;
        switch (data[3] & 0xFF) {
            case 7:
                countryCode = new String(data, 4, 2, StandardCharsets.US_ASCII);
                break;
            case 8:
                if (value <= 3) {
                    mainHandler.post(() -> {
                        if (analysisListener != null) analysisListener.data(2008 + value, data);
                    });
                }
                break;
            case 9:
                if (value < DroneEnum.values().length) droneEnum = DroneEnum.values()[value];
                break;
        }
    }

    public void setAnalysisListener(AnalysisListener listener) {
        analysisListener = listener;
    }

    /**
     * Sends the two-letter country code to the drone (cmd 7).
     */
    public void setCountryCode(String code) {
        byte[] frame = new byte[8];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfe;
        frame[2] = 2;
        frame[3] = 7;
        System.arraycopy(code.getBytes(StandardCharsets.US_ASCII), 0, frame, 4, 2);
        writeUDPCmd(frame);
    }
}
