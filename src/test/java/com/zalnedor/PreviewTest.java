/*
 * Drives PreviewActivity under Robolectric the way a user reaches it. Stories fills the stories
 * folder, open taps a row of MainActivity and starts the intent that tap fired, and page finds a
 * ViewPager page by the tag FragmentPagerAdapter gives it. The tests cover page kinds, video
 * controls, sharing, ProportionalImageView sizing and the network checks of both screens.
 * PreviewActivity keeps its list and position in static fields, so each test's preview is
 * destroyed when the test ends.
 */
package com.zalnedor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private MainActivity main;
    private ActivityController<PreviewActivity> shown;
    private PreviewActivity preview;
    private ViewPager pager;

    /** Shows the preview for this intent, in place of the one shown before. */
    private void show(Intent intent) {
        // Destroys any earlier preview first, so only one activity shares the static list at a
        // time.
        destroy();
        shown = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        preview = shown.get();
        pager = preview.findViewById(R.id.pager);
    }

    /** The preview reads the shared static list, so none may outlive its test. */
    @After
    public void destroy() {
        if (shown != null) shown.destroy();
    }

    /** Starts the list on the stories folder and taps row to open the preview. */
    private void open(int row) {
        main = Stories.start();
        Stories.row(main, row).itemView.performClick();
        // The tap records its started intent on MainActivity, and replaying that intent here gives
        // the preview the same extras a real start would.
        show(shadowOf(main).getNextStartedActivity());
    }

    private Fragment page(int position) {
        // This tag format is the one FragmentPagerAdapter gives each page it adds, built from the
        // pager id and the page position.
        return preview.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private void swipe(int position) {
        pager.setCurrentItem(position);
        // Idling runs the posted work, so the new page and the page-change callbacks are in place
        // before the asserts.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * For every 50 ms asked, sleeps 20 ms of real time and advances the main looper by 50 ms. For
     * example, wait(600) does 12 steps, about 240 ms real and 600 ms of looper time. The real
     * sleeps give background work, such as image loading, time to post its results. Under 50 ms,
     * nothing is done.
     */
    private static void wait(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void onePagePerStoryByKindOpenedOnTheTappedOne() throws Exception {
        // Seven files give eight pages: v.mp4 at 0, p1 to p5 at 1 to 5, the ad slot at 6 and p6 at
        // 7. Row 1 is therefore p1.
        Stories.write("v.mp4", "p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg", "p5.jpg", "p6.jpg");
        File picture = new File(Stories.folder(), "p1.jpg");
        long modified = picture.lastModified();
        // Only p1 becomes a real 8x8 PNG that can be decoded. Writing it changes its modification
        // time, so the old time is put back to keep the order.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture.setLastModified(modified);
        open(1);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(0) instanceof VideoFragment);
        assertTrue(page(1) instanceof ImageFragment);
        ImageView shown = page(1).getView().findViewById(R.id.imageView);
        // Allows time for Picasso to load the picture before checking the drawable.
        wait(1000);
        assertNotNull(shown.getDrawable());

        swipe(6);
        // The static position follows the page the pager was moved to.
        assertEquals(6, PreviewActivity.position);
        assertTrue(page(6) instanceof NativeFullAdFragment);
        assertNotNull(page(6).getView().findViewById(R.id.native_ad_container));

        // Position 8 is past the last page (0 to 7), and the intent is empty. The expectation is
        // that the pager falls back to page 0.
        PreviewActivity.position = 8;
        show(new Intent());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void playPauseTogglesWithFadesAndSwipingAwayPauses() throws Exception {
        Stories.write("v.mp4", "p.jpg");
        open(0);
        VideoView video = page(0).getView().findViewById(R.id.videoView);
        ImageView button = page(0).getView().findViewById(R.id.ivPlayPause);

        // Each click toggles play and pause. The 600 ms wait covers the button's fade, after which
        // it is hidden while playing and shown while paused.
        button.performClick();
        wait(600);
        assertTrue(video.isPlaying());
        assertEquals(View.INVISIBLE, button.getVisibility());
        assertEquals(R.drawable.btn_pause, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        wait(600);
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(R.drawable.btn_play, shadowOf(button.getDrawable()).getCreatedFromResId());

        // Starts playing again, then expects that swiping to page 1 pauses the video.
        button.performClick();
        swipe(1);
        assertFalse(video.isPlaying());

        // After recreation, the rebuilt page 0 must still point its video view at v.mp4.
        shown.recreate();
        preview = shown.get();
        video = page(0).getView().findViewById(R.id.videoView);
        assertEquals(new File(Stories.folder(), "v.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
    }

    @Test
    public void shareSharesTheStoryShownAndNothingOnAnAdPage() throws Exception {
        Stories.write("v.mp4", "p1.jpg", "p2.jpg", "p3.jpg", "p4.jpg", "p5.jpg", "p6.jpg");
        open(0);
        // With the same eight-page layout as above, page 2 is p2.
        swipe(2);
        shadowOf(preview).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(Stories.folder(), "p2.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));

        swipe(6);
        // Page 6 is the ad slot, so no chooser may start.
        shadowOf(preview).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(preview).getNextStartedActivity());

        // Sharing with an empty list and position -1 must also start nothing.
        PreviewActivity.stories.clear();
        PreviewActivity.position = -1;
        shown.recreate();
        preview = shown.get();
        shadowOf(preview).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void proportionalImageViewDerivesASideFromItsRatio() {
        main = Stories.start();
        View item = main.getLayoutInflater().inflate(R.layout.item_story, null);
        ProportionalImageView view = item.findViewById(R.id.ivPreview);
        // Each case is {width spec, height spec, expected width, expected height}. Both a height
        // of 0 and a height of 600 expect 400x300 from a 400 width. A 200 height expects 267 wide,
        // which is 200 * 4 / 3 = 266.67 rounded.
        int[][] cases = {{400, 0, 400, 300}, {400, 600, 400, 300}, {400, 200, 267, 200}};
        for (int[] c : cases) {
            view.measure(View.MeasureSpec.makeMeasureSpec(c[0], View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(c[1], View.MeasureSpec.EXACTLY));
            assertEquals(c[2], view.getMeasuredWidth());
            assertEquals(c[3], view.getMeasuredHeight());
        }
    }

    @Test
    public void bothNetworkChecksAcceptConnectedWifiOrMobileWithAKnownSubtype() throws Exception {
        Stories.write("p.jpg");
        open(0);
        StoryFragment list = (StoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(preview.isNetworkAvailable() && list.isNetworkAvailable());

        // A connected mobile network with an unknown subtype must count as offline on both
        // screens. Connected Wi-Fi counts as online whatever its subtype.
        Stories.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, true);
        assertFalse(preview.isNetworkAvailable() || list.isNetworkAvailable());

        Stories.network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertTrue(preview.isNetworkAvailable() && list.isNetworkAvailable());
    }
}
