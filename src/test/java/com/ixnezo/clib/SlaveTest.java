/*
 * Checks that Slave.getLastImgPath gives a device's last-picture path only while external storage
 * is mounted and the file exists. It must give null before the file is made, the path once it
 * exists, and null again once storage is marked removed.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.os.Environment;

import com.ixnezo.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 20: the last picture of a device (the lamp, handle 7). */
@RunWith(RobolectricTestRunner.class)
public class SlaveTest {

    @Test
    public void lastImgPathOnlyWhenTheFileIsThere() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        DevInfo dev = CLib.DevLookup(7);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertNull(Slave.getLastImgPath(ctx, dev.handle, dev.sn));

        // The path comes from FileUtils, so it is the one getLastImgPath looks for. Its folders
        // are made first, since createNewFile needs them.
        File img = new File(new FileUtils(ctx).filenaleForSlaveLastImage(dev.handle, dev.sn));
        img.getParentFile().mkdirs();
        assertTrue(img.createNewFile());
        assertEquals(img.getPath(), Slave.getLastImgPath(ctx, dev.handle, dev.sn));

        // The file stays in place; only the storage state changes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(Slave.getLastImgPath(ctx, dev.handle, dev.sn));
    }
}
