/*
 * A page in the preview pager for stories whose drawable is the launcher mipmap. It inflates the
 * full native ad layout and calls loadAd when its view is created, and again each time the page
 * turns visible while adLoaded is false.
 */
package com.zalnedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class NativeFullAdFragment extends Fragment {
    Story story;
    PreviewActivity activity;

    public NativeFullAdFragment() {
    }

    /**
     * Takes the hosting activity directly; onAttach fills the field only when the empty
     * constructor was used instead.
     */
    @SuppressLint("ValidFragment")
    public NativeFullAdFragment(PreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns this, so the pager adapter can build and configure the page in one expression.
     */
    public Fragment setStory(Story story) {
        this.story = story;
        return this;
    }

    boolean adLoaded = false;


    private void loadAd() {
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (this.activity == null)
            this.activity = (PreviewActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_native_ad_full, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAd();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            try {
                if (!adLoaded) loadAd();
            } catch (Exception e) {
            }
        }
    }
}
