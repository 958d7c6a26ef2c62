/* Stand-in for SwiFTP's receiver that starts or stops the FTP service on request (its be.ppareit.swiftp actions kept). */
package com.ppareit.swiftp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RequestStartStopReceiver extends BroadcastReceiver {
    public static final String ACTION_START_FTPSERVER = "be.ppareit.swiftp.ACTION_START_FTPSERVER";
    public static final String ACTION_STOP_FTPSERVER = "be.ppareit.swiftp.ACTION_STOP_FTPSERVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, FtpService.class);
        if (ACTION_START_FTPSERVER.equals(intent.getAction())) {
            context.startService(service);
        } else if (ACTION_STOP_FTPSERVER.equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}
