/*
 * Tests the FTP sharing screen and the FtpService it controls. The first test fakes the active
 * network type and Wi-Fi address, then reads the status text, button label and address shown after
 * each click. The second test runs the service for real and talks to it over a socket on port
 * 2121. Robolectric records service starts without running them, so the tests create and destroy
 * the service controller themselves and tearDown stops any service still running.
 */
package com.melnodex.xgplayer.activity;

import android.app.Application;
import android.net.*;
import android.net.wifi.*;
import android.os.Environment;
import android.widget.TextView;

import com.melnodex.xgplayer.R;
import com.melnodex.xgplayer.utils.PermissionUtils;
import com.ppareit.swiftp.FtpService;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.*;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FtpShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<FtpService> s;
    private FtpShareActivity a;

    @After
    public void tearDown() {
        if (FtpService.isRunning()) s.destroy();
    }

    /**
     * An id of 0 skips the click and only drains the looper. The result joins the Wi-Fi status,
     * the button label and the address with single spaces.
     */
    private String click(int id) {
        if (id != 0) a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return text(R.id.tvWifiStatus) + " " + text(R.id.btnConnectWifi) + " " + text(R.id.tvAddress);
    }

    private CharSequence text(int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    /**
     * The network state is faked before the activity is built, because the activity reads it
     * during setup; each call builds a fresh activity.
     */
    private void open(int type) throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.5"));
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        a = Robolectric.buildActivity(FtpShareActivity.class).setup().get();
    }

    @Test
    public void wifiStartStop() throws Exception {
        shadowOf(app).grantPermissions(PermissionUtils.writeReadPermission);
        open(ConnectivityManager.TYPE_MOBILE);
        // On a mobile network the screen reports no Wi-Fi, and the button opens the system Wi-Fi
        // settings.
        assertEquals("未连接 连接WIFI 无地址，暂未连接", click(R.id.btnConnectWifi));
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());

        open(ConnectivityManager.TYPE_WIFI);
        assertEquals("已连接 启动服务 无地址，暂未启动服务", click(R.id.btnConnectWifi));
        // The screen's start request is turned into a real service here, because Robolectric only
        // recorded the intent.
        s = Robolectric.buildService(FtpService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("已连接 停止服务 ftp://192.168.1.5:2121/", click(0));
        click(R.id.btnConnectWifi);
        // Clicking again only requests a stop. The screen returns to its idle state and shows the
        // stopped toast once the service is actually destroyed.
        assertNotNull(shadowOf(app).getNextStoppedService());
        s.destroy();
        assertEquals("已连接 启动服务 无地址，暂未启动服务", click(0));
        assertEquals("服务已停止", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverSharesStorageThenStops() throws Exception {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "s.mp4").createNewFile());
        s = Robolectric.buildService(FtpService.class).create().startCommand(0, 1);
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", 2121);
        assertTrue(ftp.login("anonymous", "x"));
        // An anonymous login lists the external storage root, where only the file created above
        // exists.
        assertEquals(List.of("s.mp4"), List.of(ftp.listNames()));
        s.destroy();
        // After destroy nothing listens on the port, so connecting fails; ConnectException is a
        // kind of SocketException.
        assertThrows(SocketException.class, () -> new FTPClient().connect("127.0.0.1", 2121));
    }
}
