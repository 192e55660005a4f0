/*
 * Holds the fixed backup folder on external storage and two static helpers the list works with.
 * copyFile streams one file into another, making the target's folder first. shareFile hands a file
 * URI to the system chooser, typed by its extension.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the story list: the backup folder, copying and sharing.
 */
public class StoryFiles {

    public static File backupDirectory = new File(Environment.getExternalStorageDirectory(), "StoryBackup");

    /**
     * Copies the bytes of from into to, making the folder of to when it is missing.
     */
    public static void copyFile(File from, File to) throws IOException {
        // The result of mkdirs is ignored, because an existing folder is fine. A folder that
        // cannot be made shows up as FileOutputStream throwing.
        to.getParentFile().mkdirs();
        // try-with-resources closes both streams even when a read or write throws. An existing
        // target is overwritten from its start.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the file. Each pass writes exactly the count just
            // read, which may be fewer than 8192 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Opens the system share chooser with the file. An ad slot has no file, so nothing is shared.
     */
    public static void shareFile(File file, Context context) {
        if (file == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Only a .mp4 name is offered as video; every other file is offered as an image.
        intent.setType(file.getName().endsWith(".mp4") ? "video/*" : "image/*");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
