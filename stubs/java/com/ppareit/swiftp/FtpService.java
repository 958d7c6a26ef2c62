/*
 * Stand-in for SwiFTP's FTP service (a small working replacement): runs an Apache FtpServer on
 * FtpSettings' port over the shared storage, for the anonymous user with write access, and
 * broadcasts SwiFTP's be.ppareit.swiftp.FTPSERVER_* actions.
 */
package com.ppareit.swiftp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.filesystem.nativefs.NativeFileSystemFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class FtpService extends Service {
    public static final String ACTION_STARTED = "be.ppareit.swiftp.FTPSERVER_STARTED";
    public static final String ACTION_STOPPED = "be.ppareit.swiftp.FTPSERVER_STOPPED";
    public static final String ACTION_FAILEDTOSTART = "be.ppareit.swiftp.FTPSERVER_FAILEDTOSTART";
    private static FtpServer server;
    private static Context appContext;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appContext = getApplicationContext();
        if (!isRunning()) {
            try {
                server = createServer();
                server.start();
            } catch (Exception e) {
                Log.e("FtpService", "FTP server failed to start", e);
                server = null;
                sendBroadcast(new Intent(ACTION_FAILEDTOSTART));
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        sendBroadcast(new Intent(ACTION_STARTED));
        return START_STICKY;
    }

    private static FtpServer createServer() throws Exception {
        FtpServerFactory serverFactory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(FtpSettings.getPortNumber());
        serverFactory.addListener("default", listener.createListener());
        NativeFileSystemFactory fileSystem = new NativeFileSystemFactory();
        fileSystem.setCreateHome(true);
        serverFactory.setFileSystem(fileSystem);
        BaseUser user = new BaseUser();
        user.setName("anonymous");
        user.setHomeDirectory(FtpSettings.getChrootDir().getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        serverFactory.getUserManager().save(user);
        return serverFactory.createServer();
    }

    @Override
    public void onDestroy() {
        if (server != null) {
            server.stop();
            server = null;
            sendBroadcast(new Intent(ACTION_STOPPED));
        }
        super.onDestroy();
    }

    public static boolean isRunning() {
        return server != null && !server.isStopped();
    }

    /** The Wi-Fi address, else another non-loopback IPv4 address, else null. */
    public static InetAddress getLocalInetAddress() {
        try {
            int ip = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            if (ip != 0) {
                return InetAddress.getByAddress(new byte[]{(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)});
            }
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address;
                    }
                }
            }
        } catch (IOException e) {
            Log.e("FtpService", "no local address", e);
        }
        return null;
    }
}
