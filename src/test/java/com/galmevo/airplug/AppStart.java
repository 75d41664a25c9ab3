/*
 * Builds DevListActivity through its full lifecycle, drains the main looper, then reads rows
 * straight from the list's adapter, printing a group heading before each row that shows one. Last,
 * it draws the window's decor view into a bitmap and writes it out as a PNG.
 */
package com.galmevo.airplug;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric (not a test: the name keeps surefire from running it by default):
 * the manifest's AokesiApplication with the simulated devices of stubs/, then the launcher. Prints
 * the rows of the device list and saves a screenshot as target/devlist.png.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        DevListActivity activity = Robolectric.buildActivity(DevListActivity.class).setup().get();
        // Runs the work posted during setup, so the adapter is filled before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.start_dev_list);
        ListAdapter adapter = list.getAdapter();
        // Header views sit at the start of the adapter, so they are left out of the count and
        // skipped by the loop.
        System.out.println("Device list (" + (adapter.getCount() - list.getHeaderViewsCount()) + " devices):");
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a new row for each position.
            View row = adapter.getView(i, null, list);
            TextView group = (TextView) row.findViewById(R.id.start_txt_group);
            if (group.getVisibility() == View.VISIBLE) {
                System.out.println("  [" + group.getText() + "]");
            }
            System.out.println("    " + ((TextView) row.findViewById(R.id.start_txt_dev_title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.start_txt_dev_desc)).getText());
        }

        View decor = activity.getWindow().getDecorView();
        // The decor view was laid out during setup at the w360dp-h760dp size; a zero width or
        // height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream throws.
        File png = new File("target", "devlist.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
