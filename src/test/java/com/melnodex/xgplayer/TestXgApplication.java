/*
 * Prepares every test application before the app's own onCreate runs. It puts Fresco's SoLoader in
 * test mode, installs a security manager that refuses any connection not to a loopback host, and
 * starts the StubServer once per JVM. It also clears the static instance field of four singleton
 * classes so each test builds them anew.
 */
package com.melnodex.xgplayer;

import com.facebook.soloader.SoLoader;
import com.melnodex.xgplayer.data.DataHelper;
import com.melnodex.xgplayer.db.DBHelper;
import com.melnodex.xgplayer.download.DownLoaderClass;
import com.melnodex.xgplayer.fm.FmGetData;

import java.io.File;
import java.net.InetAddress;
import java.security.Permission;

import stubserver.StubServer;

/**
 * Robolectric's application in tests: Fresco's native loader in test mode, no connection leaves
 * this machine (Bugly would upload to its public server), the stand-in server is up, and the
 * app's singletons start anew with each test's application.
 */
public class TestXgApplication extends XgApplication {
    /**
     * Static, so later onCreate calls do not try to start the server a second time on the same
     * port.
     */
    private static boolean serverStarted;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // The manager is installed only if one is not already active, so repeated onCreate calls
        // leave a single instance in place.
        if (!(System.getSecurityManager() instanceof LoopbackOnly)) {
            System.setSecurityManager(new LoopbackOnly());
        }
        if (!serverStarted) {
            try {
                StubServer.start(StubServer.PORT, new File("stubs/server/data"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            serverStarted = true;
        }
        // Each class must have a static field named instance; otherwise the reflective lookup or
        // set fails and the test aborts with IllegalStateException. This runs before
        // super.onCreate, so the app's own startup already finds the fields empty.
        for (Class<?> singleton : new Class<?>[]{DBHelper.class, DataHelper.class, FmGetData.class, DownLoaderClass.class}) {
            try {
                java.lang.reflect.Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }

    /**
     * Permission checks are no-ops, so only connecting or name lookup is restricted; Java also
     * calls checkConnect with port -1 when resolving a host.
     */
    static class LoopbackOnly extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkConnect(String host, int port) {
            if (!isLoopback(host)) {
                throw new SecurityException("tests reach this machine only, not " + host);
            }
        }

        @Override
        public void checkConnect(String host, int port, Object context) {
            checkConnect(host, port);
        }

        private static boolean isLoopback(String host) {
            if (host.equals("localhost")) {
                return true;
            }
            try {
                return host.matches("[0-9.]+|\\[?[0-9a-fA-F:]+]?") && InetAddress.getByName(host).isLoopbackAddress();
            } catch (Exception e) {
                return false;
            }
        }
    }
}
