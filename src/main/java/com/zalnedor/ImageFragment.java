/*
 * Shows one story's picture as a page of the preview. setStory stores the story in the fragment's
 * arguments, and once the view exists, onViewCreated reads it back from there and has Picasso load
 * the file into the layout's image view.
 */
package com.zalnedor;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Picture preview page: shows the story's file.
 */
public class ImageFragment extends Fragment {
    PreviewActivity activity;
    private Story story;

    public ImageFragment() {
    }

    /**
     * When the system rebuilds this page, it uses the empty constructor, so activity is null in a
     * recreated page.
     */
    @SuppressLint("ValidFragment")
    public ImageFragment(PreviewActivity activity) {
        this.activity = activity;
    }

    /**
     * Must be called before the page is shown, because onViewCreated reads the story only from the
     * arguments. Story must be Serializable. Returns this so the call can be chained where the
     * page is made.
     */
    public Fragment setStory(Story story) {
        this.story = story;
        // Kept in the arguments too, so that a page recreated through the empty constructor has it.
        Bundle arguments = new Bundle();
        arguments.putSerializable("story", story);
        setArguments(arguments);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the story from the arguments rather than the field, because the field is empty in
        // a page the system recreated.
        story = (Story) getArguments().getSerializable("story");
        Picasso.with(getContext()).load(story.path).into((ImageView) view.findViewById(R.id.imageView));
    }
}
