/*
 * Builds the story list once at launch from the stories folder on external storage, then puts a
 * StoryFragment built on this activity into the container. stories and backups are package fields
 * that other code can read and change. notifyFragments then redraws every StoryFragment shown, so
 * changes to the lists appear.
 */
package com.zalnedor;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Launcher: loads the stories folder and shows it in a StoryFragment.
 */
public class MainActivity extends AppCompatActivity {

    ArrayList<Story> stories = new ArrayList<>();
    ArrayList<Story> backups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills stories before the fragment is committed, so the list already holds its rows when
        // the fragment reads it.
        loadStories();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new StoryFragment(this)).commit();
    }

    /**
     * Pictures and .mp4 videos of the stories folder, newest first. Every 7th row is an ad slot: a
     * story with the launcher icon and no file.
     */
    private void loadStories() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        // listFiles gives null when the folder is missing or unreadable, and the list is then left
        // empty, without even an ad slot.
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so larger modification times come first and the newest
                // file leads.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            boolean video = name.endsWith(".mp4");
            // The match is case-sensitive, so a name such as "A.JPG" is skipped. A skipped file
            // takes no row and does not advance the ad count.
            if (!video && !name.matches(".*\\.(jpg|jpeg|png|gif)")) continue;
            // With six rows already in the list, the ad goes in at index 6 and the story at 7. The
            // next ad comes when the size reaches 13, giving ads at 6, 13, 20 and so on. An ad is
            // only added ahead of a following story, so the list never ends with one.
            if (stories.size() % 7 == 6) {
                Story ad = new Story();
                // The ad has no path. The share helper returns on a null file, and the list tells
                // ads apart by this drawable.
                ad.drawable = R.mipmap.ic_launcher;
                stories.add(ad);
            }
            Story story = new Story();
            story.path = file;
            // Pictures leave drawable unset, so only videos carry the play icon.
            if (video) story.drawable = R.drawable.ic_play_circle_filled_white_36dp;
            stories.add(story);
        }
    }

    /**
     * Redraws the lists of the StoryFragments shown.
     */
    public void notifyFragments() {
        // The instanceof test also passes over any null entries in the fragment list.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoryFragment) {
                ((StoryFragment) fragment).recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
