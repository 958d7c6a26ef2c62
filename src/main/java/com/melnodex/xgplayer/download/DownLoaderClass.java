/*
 * Copies each DownloadInfo's source, either an http URL or a local file path, into a file named
 * after the item under the app's external download folder. The copying runs on a pool of three
 * daemon threads. The single instance keeps every submitted task so stopAll can interrupt them,
 * and a copy that is interrupted or fails deletes its partial file in the finally block.
 */
package com.melnodex.xgplayer.download;

import android.content.Context;

import com.melnodex.xgplayer.bean.DownloadInfo;
import com.melnodex.xgplayer.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台下载：每个 DownloadInfo 从它的地址(网址或本地路径)下载到下载目录中以它的名称命名的文件
 */
public class DownLoaderClass {
    private static DownLoaderClass instance;
    private final File downloadDir;
    //下载线程(守护线程，不阻止进程退出)
    private final ExecutorService executorService = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "download");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Future<?>> tasks = new ArrayList<>();

    private DownLoaderClass(Context context) {
        // Taking the application context keeps the singleton from holding on to an Activity.
        downloadDir = context.getApplicationContext().getExternalFilesDir("download");
    }

    public static synchronized DownLoaderClass getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoaderClass(context);
        }
        return instance;
    }

    public File getDownloadFile(DownloadInfo info) {
        // The target depends only on the item's name, so two items with the same name write the
        // same file.
        return new File(downloadDir, info.getName());
    }

    /**
     * Synchronized with stopAll, so a task cannot be added while the list is being cancelled and
     * cleared.
     */
    public synchronized Future<?> download(DownloadInfo info) {
        Future<?> task = executorService.submit(() -> run(info));
        tasks.add(task);
        return task;
    }

    /**
     * 停止全部下载，未下完的文件删除
     */
    public synchronized void stopAll() {
        for (Future<?> task : tasks) {
            task.cancel(true);
        }
        tasks.clear();
    }

    private void run(DownloadInfo info) {
        File file = getDownloadFile(info);
        String url = info.getUrl();
        boolean done = false;
        downloadDir.mkdirs();
        // A url starting with "http" (which includes "https") is opened as a network stream;
        // anything else is read as a path on disk.
        try (InputStream in = url.startsWith("http") ? new URL(url).openStream() : new FileInputStream(url);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // The interrupt from cancel(true) is checked between 8 KB chunks, so a cancelled
                // copy stops within one buffer, and returning leaves done false.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                out.write(buffer, 0, n);
            }
            done = true;
            Logger.debug("DownLoaderClass", "下载完成: " + file);
        } catch (IOException e) {
            Logger.error(e);
        } finally {
            // Both a read or write error and an interrupted copy arrive here with done still
            // false, so no partial file is kept.
            if (!done) {
                file.delete();
            }
        }
    }
}
