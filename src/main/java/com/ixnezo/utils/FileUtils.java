/*
 * Helpers for the app's external files: a storage check, the path for a slave device's last
 * picture and an existence test.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Files of the app on the external storage.
 */
public class FileUtils {

    private Context ctx;

    public FileUtils(Context ctx) {
        this.ctx = ctx;
    }

    public boolean hasSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Where the last picture of a slave device is kept, or null without external storage. */
    public String filenaleForSlaveLastImage(int handle, long devSn) {
        File dir = ctx.getExternalFilesDir("slave");
        if (dir == null) {
            return null;
        }
        // Named by SN alone: 12345 gives "12345_last.jpg" in the "slave" folder.
        return new File(dir, devSn + "_last.jpg").getPath();
    }

    public boolean FileExists(String path) {
        return new File(path).exists();
    }
}
