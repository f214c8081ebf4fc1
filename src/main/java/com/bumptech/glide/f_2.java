package com.bumptech.glide;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import androidx.collection.SparseArrayCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.FocusStrategy$CollectionAdapter;

import com.airbnb.lottie.value.Keyframe;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.common.zze;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.gson.internal.ObjectConstructor;

import app.image.RetrieverDataSource;

import motion.FadeStrategy;
import motion.FitStrategy;
import motion.MotionMath;

import setup.ContextHolder;

import transition.FadeEvaluator;
import transition.FadeResult;
import transition.FitEvaluator;
import transition.FitResult;
import transition.TransitionMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class f_2 implements g_2, FocusStrategy$CollectionAdapter, com.airbnb.lottie.animation.keyframe.a_2, RetrieverDataSource, Lifecycle, RequestManagerTreeNode, Continuation, zze, FadeEvaluator, FitEvaluator, FadeStrategy, FitStrategy, ObjectConstructor {
    /**
     * Mode selector read by d(), m() and construct().
     */
    public int a;

    public f_2() {
        this.a = 9;
    }

    public f_2(int a) {
        this.a = a;
    }

    public f_2(Context context) {
        this.a = 19;
        ContextHolder.init(context);
    }

    public f_2(e_2 utils) {
        this.a = 21;
    }

    public f_2(Object value) {
        // Delegates to the int constructor, so the mode is 13 and the argument is ignored.
        this(13);
    }

    public f_2(d source) {
        this.a = 20;
    }

    @Override
    public final boolean a(FitResult result) {
        // True when the start is wider than the end, the case where f() and n() inset the sides.
        return result.startWidth > result.endWidth;
    }

    @Override
    public final boolean h(FitResult result) {
        return result.startWidth > result.endWidth;
    }

    @Override
    public final FadeResult d(float progress, float fadeStart, float fadeEnd) {
        switch (this.a) {
            case 22:
                // Mode 22 fades only the start out from 255 to 0 while the end stays fully opaque.
                return new FadeResult(TransitionMath.lerpInt(255, fadeStart, fadeEnd, 0, progress), 255, false);
            default:
                // The start fades out over the first 35% of the range and the end fades in over
                // the rest. With fadeStart 0 and fadeEnd 1, the switch happens at 0.35.
                float midpoint = e_2.a(fadeEnd, fadeStart, 0.35f, fadeStart);
                return new FadeResult(TransitionMath.lerpInt(255, fadeStart, midpoint, 0, progress), TransitionMath.lerpInt(0, midpoint, fadeEnd, 255, progress), false);
        }
    }

    @Override
    public final FitResult j(float progress, float scaleStart, float scaleEnd, float startWidth, float startHeight, float endWidth, float endHeight) {
        float height = TransitionMath.lerp(startHeight, endHeight, scaleStart, scaleEnd, progress, true);
        // Interpolates the height, then scales each width by its own height ratio so both shapes
        // keep their proportions.
        return new FitResult(height / startHeight, height / endHeight, startWidth * (height / startHeight), height, endWidth * (height / endHeight), height);
    }

    @Override
    public final void f(RectF rectF, float multiplier, FitResult result) {
        float abs = Math.abs(result.endWidth - result.startWidth);
        float left = rectF.left;
        float inset = (abs / 2.0f) * multiplier;
        rectF.left = left + inset;
        // Insets both sides by half of the scaled width difference. For example, widths 200 and
        // 100 with a multiplier of 0.5 move each side in by 25.
        rectF.right -= inset;
    }

    @Override
    public final FadeResult m(float progress, float fadeStart, float fadeEnd) {
        switch (this.a) {
            case 25:
                return new FadeResult(MotionMath.lerpInt(255, fadeStart, fadeEnd, 0, progress), 255, false);
            default:
                float midpoint = e_2.a(fadeEnd, fadeStart, 0.35f, fadeStart);
                return new FadeResult(MotionMath.lerpInt(255, fadeStart, midpoint, 0, progress), MotionMath.lerpInt(0, midpoint, fadeEnd, 255, progress), false);
        }
    }

    @Override
    public final FitResult g(float progress, float scaleStart, float scaleEnd, float startWidth, float startHeight, float endWidth, float endHeight) {
        // Same as j(), but computed through MotionMath.
        float height = MotionMath.lerp(startHeight, endHeight, scaleStart, scaleEnd, progress, true);
        return new FitResult(height / startHeight, height / endHeight, startWidth * (height / startHeight), height, endWidth * (height / endHeight), height);
    }

    @Override
    public final void n(RectF rectF, float multiplier, FitResult result) {
        float abs = Math.abs(result.endWidth - result.startWidth);
        float left = rectF.left;
        float inset = (abs / 2.0f) * multiplier;
        rectF.left = left + inset;
        rectF.right -= inset;
    }

    @Override
    public final void addListener(LifecycleListener lifecycleListener) {
        // Starts the listener straight away and keeps no reference to it, so removeListener has
        // nothing to undo.
        lifecycleListener.onStart();
    }

    @Override
    public final Object get(Object collection, int index) {
        // The index is a position in the sparse array, not a key.
        return (AccessibilityNodeInfoCompat) ((SparseArrayCompat) collection).valueAt(index);
    }

    @Override
    public final Set getDescendants() {
        return Collections.emptySet();
    }

    public float o(float first, float second) {
        return 1.0f;
    }

    @Override
    public final boolean isEmpty() {
        return true;
    }

    @Override
    public final void removeListener(LifecycleListener lifecycleListener) {
    }

    @Override
    public final int size(Object collection) {
        return ((SparseArrayCompat) collection).size();
    }

    @Override
    public final Object then(Task task) throws ApiException {
        // A true result completes the task with null. A false result fails it with status 13. A
        // null result throws when it is unboxed.
        if (((Boolean) task.getResult()).booleanValue()) {
            return null;
        }
        throw new ApiException(new Status(13, "listener already unregistered"));
    }

    @Override
    public final Keyframe c() {
        // Throws on every call, as b() does.
        throw new IllegalStateException("not implemented");
    }

    @Override
    public final boolean e(float progress) {
        return false;
    }

    @Override
    public final float k() {
        return 1.0f;
    }

    @Override
    public final float l() {
        return 0.0f;
    }

    @Override
    public final boolean b(float progress) {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public final Object construct() {
        // Mode 28 gives an insertion-ordered LinkedHashSet; every other mode gives an ArrayList.
        switch (this.a) {
            case 28:
                return new LinkedHashSet();
            default:
                return new ArrayList();
        }
    }

    @Override
    public final void i(MediaMetadataRetriever retriever, Object source) {
        AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) source;
        // Passes the start offset and length, so the retriever reads only the asset's own region
        // of the shared file.
        retriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }
}
