/*
 * A download broadcast to the app must start UnusedDownLoadService. Running that service with the
 * broadcast's payload must then write the served file, byte for byte, to the path
 * DownLoaderClass.getDownloadFile gives for the same DownloadInfo.
 */
package com.melnodex.xgplayer.service;

import android.app.Application;
import android.content.Intent;

import com.melnodex.xgplayer.activity.MainActivity;
import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.download.DownLoaderClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import static android.os.Looper.getMainLooper;
import static com.melnodex.xgplayer.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnusedDownLoadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void broadcastDownloadsServedFile() throws Exception {
        String name = "video_poster.png";
        // Only the file name and its StubServer address are filled in; the other fields are zeros
        // and empty strings.
        DownloadInfo info = new DownloadInfo(name, name, "http://127.0.0.1:18765/files/" + name, 0, "0", "0", "", name, 0,
                0, 0, "", "", 0, 0, "", "", 0, "");
        // The broadcast is sent after MainActivity is set up, and the test relies on that setup
        // having a receiver in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        app.sendBroadcast(new Intent("com.duoduoapp.nbplayer.ACTION_DOWNLOAD").setPackage(app.getPackageName())
                .putExtra("EXTRA_DOWNINFO", new ArrayList<>(List.of(info))));
        // Delivers the broadcast, whose receiver then starts the service.
        shadowOf(getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UnusedDownLoadService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, which starts the
        // download.
        Robolectric.buildService(UnusedDownLoadService.class, start).create().startCommand(0, 1);
        byte[] want = Files.readAllBytes(new File("stubs/server/data/" + name).toPath());
        File got = DownLoaderClass.getInstance(app).getDownloadFile(info);
        // A matching length alone could hide wrong content, so the bytes are compared afterwards.
        waitFor(() -> got.length() == want.length);
        assertArrayEquals(want, Files.readAllBytes(got.toPath()));
    }
}
