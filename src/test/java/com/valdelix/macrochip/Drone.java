package com.valdelix.macrochip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;

import java.io.IOException;
import java.net.*;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Plays the drone on loopback: the Wi-Fi gateway points here, datagrams from the app are read
 * from UDP_PORT and the app's TCP link is served on TCP_PORT.
 */
public class Drone implements AutoCloseable {

    private final DatagramSocket udp;
    private final ServerSocket tcp;
    private Socket link;

    public Drone() throws IOException {
        this(true);
    }

    /** serveTcp false: the drone's TCP link stays down. */
    public Drone(boolean serveTcp) throws IOException {
        udp = new DatagramSocket(BaseApplication.UDP_PORT, InetAddress.getLoopbackAddress());
        udp.setSoTimeout(50);
        tcp = serveTcp ? new ServerSocket(BaseApplication.TCP_PORT, 1, InetAddress.getLoopbackAddress()) : null;
        if (tcp != null) tcp.setSoTimeout(5000);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, little-endian as DhcpInfo holds it
        WifiManager wifi = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** The next datagram, or null when none comes within 2 s; the main looper runs meanwhile. */
    public byte[] receive() throws IOException {
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        for (long end = System.nanoTime() + 2_000_000_000L; System.nanoTime() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                udp.receive(packet);
                return Arrays.copyOf(packet.getData(), packet.getLength());
            } catch (SocketTimeoutException e) {
                // try again
            }
        }
        return null;
    }

    /** Sends raw bytes over the TCP link, accepting the app's connection first. */
    public void sendRaw(byte... bytes) throws IOException {
        if (link == null) link = tcp.accept();
        link.getOutputStream().write(bytes);
        link.getOutputStream().flush();
    }

    /** Sends a frame 0xff 0xfe len cmd payload, padded to 8 bytes. */
    public void send(int cmd, byte... payload) throws IOException {
        byte[] frame = new byte[Math.max(8, 4 + payload.length)];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfe;
        frame[2] = (byte) payload.length;
        frame[3] = (byte) cmd;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        sendRaw(frame);
    }

    /** Clears what the app keeps in statics, which outlive one test's application. */
    public static void reset() {
        MyApplication.droneEnum = null;
        MyApplication.countryCode = null;
        MyApplication.droneType = 0;
        MyApplication.customerInfo = null;
        com.fh.lib.PlayInfo.deviceId = null;
        com.fh.lib.PlayInfo.firmwareVer = null;
        com.fh.lib.FHSDK.rev = false;
        com.fh.lib.FHSDK.vrMode = false;
    }

    /** Runs the main looper until condition holds; fails after 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Override
    public void close() throws IOException {
        udp.close();
        if (tcp != null) tcp.close();
        if (link != null) link.close();
    }
}
