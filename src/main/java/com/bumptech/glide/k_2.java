package com.bumptech.glide;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Every callback is empty, so this target only ties a request to the view. The kind argument is
 * not used.
 */
public final class k_2 extends CustomViewTarget {
    public k_2(int kind, View view) {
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
