/*
 * Checks the list screen through clicks on rows built by Stories.row. It covers the order and ad
 * slots from loadStories, the delete dialog, sharing, backup with its toasts and interstitial, and
 * the hand-off to the preview. StoryFragment keeps its interstitial in a private field, so the
 * backup test reads it by reflection to see when one is created.
 */
package com.zalnedor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import unnamed.StoryFiles;

@RunWith(RobolectricTestRunner.class)
public class StoryListTest {
    private MainActivity activity;

    private void start(String... names) throws Exception {
        Stories.write(names);
        activity = Stories.start();
    }

    private void tap(int position, int id) {
        Stories.row(activity, position).itemView.findViewById(id).performClick();
        // Idling runs work the click posted, such as the dialog or a toast, before the caller
        // checks for it.
        shadowOf(getMainLooper()).idle();
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private int rowsShown() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Counts the rows the list has laid out, so it shows whether removals reached the screen
        // and not only the data.
        return list.getChildCount();
    }

    @Test
    public void loadsPicturesAndVideosNewestFirstWithAnAdSlotAsEvery7thRow() throws Exception {
        // Runs before any file is written, so the missing folder must leave the list empty.
        assertTrue(Stories.start().stories.isEmpty());
        // notes.txt is skipped. The six stories from 7.jpg to 2.jpg fill rows 0 to 5, so the ad
        // slot takes row 6 and 1.jpg row 7.
        start("7.jpg", "6.jpeg", "5.png", "4.gif", "3.mp4", "notes.txt", "2.jpg", "1.jpg");
        List<String> rows = new ArrayList<>();
        for (Story story : activity.stories) {
            rows.add(story.drawable == R.mipmap.ic_launcher ? "ad" : story.path.getName()
                    + (story.drawable == R.drawable.ic_play_circle_filled_white_36dp ? " video" : ""));
        }
        assertEquals("[7.jpg, 6.jpeg, 5.png, 4.gif, 3.mp4 video, 2.jpg, ad, 1.jpg]", rows.toString());
        // The ad slot's row is built with a view whose id is native_ad_container.
        assertEquals(R.id.native_ad_container, Stories.row(activity, 6).itemView.getId());
    }

    @Test
    public void deleteAsksThenRemovesTheStoryAndItsFileIfStillThere() throws Exception {
        start("b.jpg", "a.png");
        File first = activity.stories.get(0).path;
        tap(0, R.id.ivDelete);
        assertEquals(R.style.AppDialogMain, ((ContextThemeWrapper) ShadowDialog.getLatestDialog().getContext()).getThemeResId());
        // Cancelling must keep both the file and the row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(2, rowsShown());

        tap(0, R.id.ivDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(1, activity.stories.size());
        assertEquals(1, rowsShown());

        // Deletes the file out from under the row. Confirming must still remove the row, down to
        // none.
        activity.stories.get(0).path.delete();
        tap(0, R.id.ivDelete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rowsShown());
    }

    @Test
    public void shareOffersTheFileWithTheTypeOfItsKind() throws Exception {
        start("c.mp4", "b.jpg");
        tap(0, R.id.ivShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(activity.stories.get(0).path), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(1, R.id.ivShare);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void backupCopiesOnceToastsEachTimeAndAsksForAnAdEvery4thTapOnline() throws Exception {
        start("backup.jpg");
        File source = activity.stories.get(0).path;
        File copy = new File(StoryFiles.backupDirectory, "backup.jpg");
        // A disconnected mobile network makes the first backup run offline.
        Stories.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, false);
        Field ad = StoryFragment.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        StoryFragment fragment = (StoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);

        tap(0, R.id.ivBackup);
        // The backup must hold the same bytes as the source and be listed once in backups.
        assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(1, activity.backups.size());
        assertEquals(copy, activity.backups.get(0).path);
        assertEquals("Story store at " + StoryFiles.backupDirectory.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertNull(ad.get(fragment));

        Stories.network(ConnectivityManager.TYPE_WIFI, 0, true);
        // Emptying the copy shows whether later taps write it again. It stays at 0 bytes, and
        // backups stays at one entry.
        Files.write(copy.toPath(), new byte[0]);
        for (int i = 1; i < 4; i++) {
            tap(0, R.id.ivBackup);
        }
        assertEquals(0, copy.length());
        assertEquals(1, activity.backups.size());
        // Each of the four taps so far must still show a toast.
        assertEquals(4, ShadowToast.shownToastCount());
        assertNull(ad.get(fragment));
        // The fifth tap, the fourth since going online, is the first to leave an interstitial in
        // the field.
        tap(0, R.id.ivBackup);
        Object asked = ad.get(fragment);
        assertNotNull(asked);
        tap(0, R.id.ivBackup);
        // A later tap must keep the same interstitial object instead of making another.
        assertSame(asked, ad.get(fragment));
    }

    @Test
    public void tappingARowOpensThePreviewOnACopyOfTheList() throws Exception {
        start("c.mp4", "b.jpg");
        Stories.row(activity, 1).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The preview is started for a result with request code 101.
        assertEquals(101, started.requestCode);
        assertEquals(PreviewActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(activity.stories, PreviewActivity.stories);
        // Equal but not the same list: the preview gets a copy in its static field, so changes
        // made there do not touch the activity's list.
        assertNotSame(activity.stories, PreviewActivity.stories);
        assertEquals(1, PreviewActivity.position);
    }
}
