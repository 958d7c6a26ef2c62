/*
 * Runs network work on a cached pool, which creates threads named "network-io" on demand and
 * reuses idle ones. Daemon threads mean pending work never keeps the process from exiting.
 */
package com.melnodex.xgplayer.pay;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppExecutors {
    //网络请求线程池（守护线程，不阻止进程退出）
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "network-io");
        thread.setDaemon(true);
        return thread;
    });

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }
}
