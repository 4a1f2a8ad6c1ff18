/*
 * Stands in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, which no registry serves):
 * an ImageView, as the app uses it, that a pinch zooms between 1x and 4x.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private final ScaleGestureDetector pinch;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(1f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pinch.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
