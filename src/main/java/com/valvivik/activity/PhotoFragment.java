/*
 * Displays one local image file in a zoomable PhotoView as one page of a pager. newInstance stores
 * the path in the fragment arguments under "imgPath", onCreate reads it back, and onCreateView has
 * Glide load the file into the view without animation.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valvivik.R;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class PhotoFragment extends Fragment {

    private String imagePath;
    private PhotoView photoView;

    /**
     * Passing the path through arguments lets the system recreate the fragment with the same path
     * after it is destroyed.
     */
    public static PhotoFragment newInstance(final String imagePath) {
        PhotoFragment f = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("imgPath", imagePath);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getArguments().getString("imgPath");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pictureview, container, false);
        photoView = (PhotoView) view.findViewById(R.id.photoview);
        // CENTER shows the image at its own size in the middle of the view.
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        Glide.with(getContext()).load(new File(imagePath)).dontAnimate().into(photoView);
        return view;

    }
}
