/*
 * One class carries a mode number in field a and implements many small callback interfaces,
 * choosing a branch by that number where a method has more than one behavior. It computes
 * height-based fit and fade values for image transitions, hands out collection instances and
 * executors, and reads accessibility bounds. It also checks a package's signing fingerprints
 * against a token and points a MediaMetadataRetriever at a ByteBuffer or a file descriptor.
 * Several methods are fixed answers or do nothing, such as reporting OAID as unsupported or
 * ignoring log calls. Mode values seen here are 2 by default, 20 from the Object constructor, and
 * 14, 22, 25 and 28 in the switches.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.ParcelFileDescriptor;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.util.SparseIntArray;

import androidx.core.text.PrecomputedTextCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.FocusStrategy$BoundsAdapter;

import com.alibaba.sdk.android.oss.common.LogLevel;
import com.alibaba.sdk.android.oss.common.LogPrinter;
import com.github.gzuliyujiang.oaid.IGetter;
import com.github.gzuliyujiang.oaid.IOAID;
import com.github.gzuliyujiang.oaid.OAIDException;
import com.google.android.gms.common.internal.zas;
import com.google.android.gms.internal.base.zaq;
import com.google.android.gms.internal.maps.zze;
import com.google.gson.internal.ObjectConstructor;

import hooks.Hook;

import app.image.ByteBufferMediaDataSource;
import app.image.RetrieverDataSource;

import motion.FadeStrategy;
import motion.FitStrategy;
import motion.MotionMath;

import transition.FadeEvaluator;
import transition.FadeResult;
import transition.FitEvaluator;
import transition.FitResult;
import transition.TransitionMath;

import trust.PackageToken;
import trust.SignatureMatcher;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import util.SignatureUtils;

public class c_2 implements g_2, SignatureMatcher, FocusStrategy$BoundsAdapter, LogPrinter, RetrieverDataSource, Hook, IOAID, zas, zaq, zze, FadeEvaluator, FitEvaluator, FadeStrategy, FitStrategy, ObjectConstructor {
    /**
     * Mode selector read by construct(), d(), m() and i(); it decides which branch each of them
     * takes.
     */
    public int a;

    public c_2() {
        this.a = 2;
    }

    public c_2(int a) {
        this.a = a;
    }

    public c_2(Object ignored) {
        // The argument is ignored; this constructor only fixes the mode at 20.
        this.a = 20;
    }

    @Override
    public final boolean a(FitResult result) {
        // True when the start shape is taller than the end shape, the case where f() and n() trim
        // the bottom edge.
        return result.startHeight > result.endHeight;
    }

    @Override
    public final boolean h(FitResult result) {
        return result.startHeight > result.endHeight;
    }

    @Override
    public final void f(RectF rectF, float multiplier, FitResult result) {
        float abs = Math.abs(result.endHeight - result.startHeight);
        // Trims only the bottom edge. For example, heights 100 and 60 with a multiplier of 0.5
        // move the bottom up by 20.
        rectF.bottom -= abs * multiplier;
    }

    @Override
    public final void n(RectF rectF, float multiplier, FitResult result) {
        float abs = Math.abs(result.endHeight - result.startHeight);
        rectF.bottom -= abs * multiplier;
    }

    @Override
    public final FitResult j(float progress, float scaleStart, float scaleEnd, float startWidth, float startHeight, float endWidth, float endHeight) {
        // Interpolates the width, then scales both shapes to that width while keeping their aspect
        // ratios. For example, widths 200 and 100 with an interpolated width of 150 give scales of
        // 0.75 and 1.5, and heights multiplied by those scales.
        float width = TransitionMath.lerp(startWidth, endWidth, scaleStart, scaleEnd, progress, true);
        float startScale = width / startWidth;
        float endScale = width / endWidth;
        return new FitResult(startScale, endScale, width, startHeight * startScale, width, endHeight * endScale);
    }

    @Override
    public final FitResult g(float progress, float scaleStart, float scaleEnd, float startWidth, float startHeight, float endWidth, float endHeight) {
        // Same calculation as j(), but it uses MotionMath instead of TransitionMath.
        float width = MotionMath.lerp(startWidth, endWidth, scaleStart, scaleEnd, progress, true);
        float startScale = width / startWidth;
        float endScale = width / endWidth;
        return new FitResult(startScale, endScale, width, startHeight * startScale, width, endHeight * endScale);
    }

    @Override
    public final Object construct() {
        // Mode 28 hands out a sorted TreeSet; every other mode gets an ArrayDeque.
        switch (this.a) {
            case 28:
                return new TreeSet();
            default:
                return new ArrayDeque();
        }
    }

    @Override
    public final void obtainBounds(Object nodeInfo, Rect outBounds) {
        ((AccessibilityNodeInfoCompat) nodeInfo).getBoundsInParent(outBounds);
    }

    @Override
    public final ExecutorService zaa(ThreadFactory threadFactory, int kind) {
        // Ignores kind and always asks zac for a single thread.
        return zac(1, threadFactory, 1);
    }

    @Override
    public final ExecutorService zab(int threadCount, int kind) {
        // Ignores threadCount and uses 4 threads with the default thread factory.
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public final ExecutorService zac(int threadCount, ThreadFactory threadFactory, int kind) {
        // Core size equals maximum size and the queue is unbounded, so extra tasks wait in the
        // queue and the pool never grows past threadCount.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadCount, threadCount, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets even core threads end after 60 idle seconds, so an unused pool holds no threads.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back to change its
        // sizes.
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    public boolean q(Spannable spannable) {
        return spannable instanceof PrecomputedTextCompat;
    }

    public boolean p() {
        return false;
    }

    public TransformationMethod x(TransformationMethod transformationMethod) {
        return transformationMethod;
    }

    public InputFilter[] l(InputFilter[] filters) {
        return filters;
    }

    @Override
    public final boolean supported() {
        return false;
    }

    public void t(boolean value) {
    }

    public void u(boolean value) {
    }

    public void w() {
    }

    @Override
    public final void c() {
    }

    public void k(Activity activity) {
    }

    public SparseIntArray[] o() {
        return null;
    }

    public SparseIntArray[] r(Activity activity) {
        return null;
    }

    public SparseIntArray[] s() {
        return null;
    }

    public SparseIntArray[] v() {
        return null;
    }

    @Override
    public final void doGet(IGetter getter) {
        if (getter == null) {
            return;
        }
        // Reports failure through the getter's error callback instead of returning an ID; a null
        // getter is simply skipped.
        getter.onOAIDGetError(new OAIDException("Unsupported"));
    }

    @Override
    public final boolean e(String packageName, PackageManager pm, PackageToken token) throws PackageManager.NameNotFoundException, IOException {
        // The token must be parsed before its packageName is read; a token that parses to no
        // package name raises IllegalStateException.
        token.parse();
        String tokenPackage = token.packageName;
        if (tokenPackage == null) {
            throw new IllegalStateException();
        }
        // A token issued for another package fails straight away, without a PackageManager lookup.
        if (!packageName.equals(tokenPackage)) {
            return false;
        }
        ArrayList signatures = b(pm, packageName);
        if (signatures == null) {
            return false;
        }
        // Passes only if the token equals a new token built from the installed package's current
        // signature fingerprints.
        return token.equals(PackageToken.create(packageName, signatures));
    }

    @Override
    public final ArrayList b(PackageManager pm, String packageName) throws PackageManager.NameNotFoundException {
        // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures.
        PackageInfo packageInfo = pm.getPackageInfo(packageName, 64);
        ArrayList arrayList = new ArrayList(packageInfo.signatures.length);
        for (Signature signature : packageInfo.signatures) {
            byte[] fingerprint = SignatureUtils.fingerprint(signature);
            // If any one signature has no fingerprint, the whole list becomes null and e() returns
            // false.
            if (fingerprint == null) {
                return null;
            }
            arrayList.add(fingerprint);
        }
        return arrayList;
    }

    @Override
    public final FadeResult d(float progress, float fadeStart, float fadeEnd) {
        switch (this.a) {
            case 22:
                // Mode 22 keeps the start fully opaque and fades the end in from 0 to 255 between
                // fadeStart and fadeEnd.
                int alpha = TransitionMath.lerpInt(0, fadeStart, fadeEnd, 255, progress);
                return new FadeResult(255, alpha, true);
            default:
                // Default is a cross-fade: start goes from 255 to 0 while end goes from 0 to 255
                // over the same range.
                int startAlpha = TransitionMath.lerpInt(255, fadeStart, fadeEnd, 0, progress);
                int endAlpha = TransitionMath.lerpInt(0, fadeStart, fadeEnd, 255, progress);
                return new FadeResult(startAlpha, endAlpha, false);
        }
    }

    @Override
    public final FadeResult m(float progress, float fadeStart, float fadeEnd) {
        switch (this.a) {
            case 25:
                // Same as d() with mode 25 in place of 22, but computed through MotionMath.
                int alpha = MotionMath.lerpInt(0, fadeStart, fadeEnd, 255, progress);
                return new FadeResult(255, alpha, true);
            default:
                int startAlpha = MotionMath.lerpInt(255, fadeStart, fadeEnd, 0, progress);
                int endAlpha = MotionMath.lerpInt(0, fadeStart, fadeEnd, 255, progress);
                return new FadeResult(startAlpha, endAlpha, false);
        }
    }

    @Override
    public final void i(MediaMetadataRetriever retriever, Object source) {
        switch (this.a) {
            case 14:
                // Mode 14 expects a ByteBuffer and wraps it as a media data source; any other mode
                // casts the source to ParcelFileDescriptor.
                retriever.setDataSource(new ByteBufferMediaDataSource((ByteBuffer) source));
                return;
            default:
                retriever.setDataSource(((ParcelFileDescriptor) source).getFileDescriptor());
                return;
        }
    }

    @Override
    public final void log(LogLevel logLevel, String message) {
    }
}
