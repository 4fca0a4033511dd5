/*
 * Adapter that shows a job's photos in a gallery-style view, one ImageView per photo Uri taken
 * from PhotoManager when the adapter is built.
 */
package com.ixdarix.Common;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class  ImageAdapter extends BaseAdapter {
    private int mGalleryItemBackground;
    private Context mContext = null;
    public ArrayList<Uri> mImagePaths;

    public ImageAdapter(Context c, int jobNumber) {
        // The list is read only once, here, so photos added later appear only in a newly created
        // adapter.
        mImagePaths = PhotoManager.getPhotoList(jobNumber);
        mContext = c;

        // Reads the theme's gallery item background, 0 if unset; the TypedArray must be recycled
        // after use.
        TypedArray attr = mContext.obtainStyledAttributes(R.styleable.PhotoGallery);
        mGalleryItemBackground = attr.getResourceId(
                R.styleable.PhotoGallery_android_galleryItemBackground, 0);
        attr.recycle();
    }

    public int getCount() {
        return mImagePaths.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is not reused; FIT_XY stretches each
        // image to fill the view's bounds.
        ImageView imageView = new ImageView(mContext);

        imageView.setImageURI(mImagePaths.get(position));

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        imageView.setBackgroundResource(mGalleryItemBackground);

        return imageView;
    }
}
