/*
 * Shows a swipeable full-screen preview of stories, one page for each entry in the static stories
 * list, starting at the static position. StoryFragment fills both statics before it starts this
 * activity. onCreate finds the views and attaches a PreviewPagerAdapter, which picks a video, ad
 * or image page from each story's drawable. It then adds a listener that writes the selected page
 * back into position, which the share menu item reads.
 */
package com.zalnedor;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import unnamed.StoryFiles;

public class PreviewActivity extends AppCompatActivity {

    /**
     * Shared with StoryFragment, which clears and refills it before each launch; the adapter reads
     * it on every getItem and getCount call.
     */
    public static ArrayList<Story> stories = new ArrayList<>();

    /**
     * Index of the story in view, with -1 for none; setupPager and the share action ignore any
     * value outside the list.
     */
    public static int position = -1;

    private ViewPager pager;
    private void initViews() {
        pager = findViewById(R.id.pager);
        setSupportActionBar(findViewById(R.id.toolbar_viewPager));
    }

    /**
     * The adapter goes on before the pager moves to the stored index, because setCurrentItem does
     * nothing without an adapter that has pages. With five stories, index 3 opens on the fourth
     * page, while 5 or -1 leaves the pager on page 0.
     */
    private void setupPager() {
        PreviewPagerAdapter pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        if (position > -1 && position < stories.size()) {
            pager.setCurrentItem(position);
        }
    }

    private void addPageListener() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the static index in step with the visible page, so the share action sends
                // this story.
                PreviewActivity.position = position;
                if (PreviewActivity.position % 7 == 0 && isNetworkAvailable()) {
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do Nothing
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do Nothing
            }
        });
    }


    /**
     * Returns true as soon as a Wi-Fi network, or a mobile network with a known subtype, reports
     * connected. Other network types never count. With no such connection, including an empty
     * array, it returns false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        Boolean connected = false;
        for (NetworkInfo ni : netInfo) {
            int type = ni.getType();
            int subType = ni.getSubtype();

            if (type == ConnectivityManager.TYPE_WIFI) {
                connected = ni.isConnected();
                if (connected == true) {
                    break;
                }
            } else if (type == ConnectivityManager.TYPE_MOBILE && subType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                connected = ni.isConnected();
                if (connected == true) {
                    break;
                }
            } else {
                connected = false;
            }
        }
        return connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_);

        // initViews must run first, because setupPager and addPageListener both use the pager
        // field it sets.
        initViews();
        setupPager();
        addPageListener();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Shares the story at the static position, which the page listener keeps in step
                // with the pager. A position outside the list, as when the process was restarted
                // and the static list is empty, shares nothing.
                if (position > -1 && position < stories.size())
                    StoryFiles.shareFile(stories.get(position).path, this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class PreviewPagerAdapter extends FragmentPagerAdapter {

        private final int count = 2;

        public PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only for a position that has no fragment in the manager
         * yet. The play icon gives a video page and the launcher mipmap an ad page. The
         * file-explorer icon, which is Story's default, or any other value gives an image page.
         */
        @Override
        public Fragment getItem(int position) {
            Story story = stories.get(position);
            Fragment fragment;
            switch (story.drawable) {
                case R.drawable.ic_play_circle_filled_white_36dp:
                    fragment = new VideoFragment(PreviewActivity.this).setStory(story);
                    break;
                case R.mipmap.ic_launcher:
                    fragment = new NativeFullAdFragment(PreviewActivity.this).setStory(story);
                    break;
                case R.drawable.xiaoying_com_file_explorer_pic_icon:
                    fragment = new ImageFragment(PreviewActivity.this).setStory(story);
                    break;
                default:
                    fragment = new ImageFragment(PreviewActivity.this).setStory(story);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return stories.size();
        }
    }
}
