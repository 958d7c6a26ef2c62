/* Stand-in for SwiFTP's settings: the port and the shared folder of the replacement FtpService. */
package com.ppareit.swiftp;

import android.os.Environment;

import java.io.File;

public class FtpSettings {
    /** SwiFTP's default port, above 1024 so no privilege is needed. */
    private static final int PORT = 2121;

    public static int getPortNumber() {
        return PORT;
    }

    /** The folder the FTP user sees as its root: the shared storage. */
    public static File getChrootDir() {
        return Environment.getExternalStorageDirectory();
    }
}
