/*
 * Runs MainActivity either on two files of its own or on a copy of a folder named by the stories
 * system property. It then rebuilds every row through the list's adapter and records its index,
 * kind and file name. Only the built-in case is asserted; a given folder is just printed.
 */
package com.zalnedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would: `mvn test -Dtest=StartTest -Dstories=<folder>` copies the
 * folder's files into the device's stories folder and prints one line per row of the list.
 * Without -Dstories it lists two files of its own and checks both rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void start() throws Exception {
        String given = System.getProperty("stories");
        if (given == null) {
            Stories.write("b.mp4", "a.jpg");
        } else {
            File[] files = new File(given).listFiles();
            // listFiles gives null when the given path is not a readable folder, and nothing is
            // then copied, so the list starts empty.
            for (File file : files == null ? new File[0] : files) {
                Stories.folder().mkdirs();
                // COPY_ATTRIBUTES keeps each modification time, so the list order follows the
                // source files. Without REPLACE_EXISTING, a name already present in the stories
                // folder makes the copy throw.
                Files.copy(file.toPath(), new File(Stories.folder(), file.getName()).toPath(),
                        StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        MainActivity activity = Stories.start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = Stories.row(activity, i);
            ImageView marker = row.itemView.findViewById(R.id.ivVideo);
            Story story = (Story) row.itemView.getTag();
            // A row without the ivVideo view is counted as an ad slot. Otherwise the play icon's
            // resource marks a video, and any other drawable marks a picture.
            String kind = marker == null ? "ad slot"
                    : shadowOf(marker.getDrawable()).getCreatedFromResId() == R.drawable.ic_play_circle_filled_white_36dp
                    ? "video" : "picture";
            // A row with no Story tag prints "-" in place of a file name.
            rows.add(i + " " + kind + " " + (story == null ? "-" : story.path.getName()));
            System.out.println(rows.get(i));
        }
        if (given == null) {
            // b.mp4 is written first and is therefore the newest, so it must be row 0.
            assertEquals("[0 video b.mp4, 1 picture a.jpg]", rows.toString());
        }
    }
}
