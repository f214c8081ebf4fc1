package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Every callback is empty, so this target only ties a request to the view.
 */
public final class EmptyViewTarget extends CustomViewTarget {
    public EmptyViewTarget(View view) {
        super(view);
    }

    @Override
    public void onResourceCleared(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
    }
}
