/*
 * A preview page that plays a story's video. setStory stores the story in the arguments, and
 * onViewCreated reads it back and points the VideoView at its file. The play/pause button starts
 * or pauses playback. Starting fades the button out, pausing fades it back in with the play icon,
 * and the page also pauses when the pager hides it.
 */
package com.zalnedor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.VideoView;

public class VideoFragment extends Fragment implements View.OnClickListener {
    VideoView videoView;
    ImageView playPauseButton;
    PreviewActivity activity;
    private Story story;

    public VideoFragment() {

    }

    @SuppressLint("ValidFragment")
    public VideoFragment(PreviewActivity activity) {
        this.activity = activity;
    }

    public Fragment setStory(Story story) {
        this.story = story;
        // Kept in the arguments too, so that a page recreated through the empty constructor has it.
        Bundle arguments = new Bundle();
        arguments.putSerializable("story", story);
        setArguments(arguments);
        return this;
    }

    public void showControls() {

        // A 500 ms fade in; fillAfter keeps the button at full opacity after the animation ends.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        playPauseButton.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at the start, because hideControls leaves the button invisible.
                playPauseButton.setVisibility(View.VISIBLE);
                playPauseButton.setImageResource(R.drawable.btn_play);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void hideControls() {
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        // fillAfter holds the final zero alpha.
        anim.setFillAfter(true);
        playPauseButton.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                playPauseButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the button turns invisible and takes the pause icon; showControls
                // puts the play icon back when the button next appears.
                playPauseButton.setVisibility(View.INVISIBLE);
                playPauseButton.setImageResource(R.drawable.btn_pause);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the activity given to the constructor. A page rebuilt through the empty
        // constructor takes the attached activity, and the cast fails if that is not a
        // PreviewActivity.
        if (this.activity == null)
            this.activity = (PreviewActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlayPause:
                // A playing video is paused and its button fades in. Otherwise playback starts,
                // from the beginning on the first tap or from where it paused, and the button
                // fades out.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    showControls();
                } else {
                    videoView.start();
                    hideControls();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_video_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = view.findViewById(R.id.videoView);

        // The story comes from the arguments that setStory set, which outlive a recreated page.
        story = (Story) getArguments().getSerializable("story");
        // The file is passed as an absolute path; playback begins only when the button is tapped.
        videoView.setVideoPath(story.path.getAbsolutePath());
        playPauseButton = view.findViewById(R.id.ivPlayPause);
        playPauseButton.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Pauses when the pager moves away. Before onViewCreated, videoView is still null, and any
        // exception from pause is dropped; the button is left as it was.
        if (!visible) {
            try {
                if (videoView != null) {
                    videoView.pause();
                }
            } catch (Exception e) {
            }
        }
    }
}
