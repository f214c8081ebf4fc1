/*
 * Static one-line helpers that bundle short, common call sequences. They write values to a Parcel,
 * combine hash codes, build strings, step through ASN.1 sequences, and handle Compose composer
 * bookkeeping. Each helper works on its arguments alone and keeps no state, so the classes above
 * call them in place of repeating the same few statements.
 */
package com.bumptech.glide;

import android.os.Parcel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.collection.MutableVector;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.TextStyle;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.stripe.android.uicore.elements.PhoneNumberFormatter;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function2;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public abstract class e_2 {
    public static void A(Parcel parcel, int prefix, Integer value) {
        parcel.writeInt(prefix);
        // The Integer is unboxed, so a null value throws NullPointerException after the prefix has
        // already been written.
        parcel.writeInt(value.intValue());
    }

    public static boolean B(int flags, Function2 function, Composer composer) {
        function.invoke(composer, Integer.valueOf(flags));
        // Runs the function first, then reports whether Compose tracing is active.
        return ComposerKt.isTraceInProgress();
    }

    public static float C(float value, float factor, float base, float scale) {
        // For example, C(2, 3, 10, 0.5) gives (10 - 6) * 0.5 = 2.
        return (base - (value * factor)) * scale;
    }

    public static float a(float value, float origin, float scale, float offset) {
        float delta = value - origin;
        float scaled = delta * scale;
        // Maps value relative to origin. f_2 calls it as a(fadeEnd, fadeStart, 0.35, fadeStart),
        // which gives the point 35% of the way from fadeStart to fadeEnd; with 0 and 1 that is
        // 0.35.
        return scaled + offset;
    }

    public static int b(Parcel parcel, LinkedHashSet set, int index, int step) {
        set.add(parcel.readString());
        // Adds one string read from the parcel and returns the next index, so a caller can use it
        // as a loop step.
        return index + step;
    }

    public static int c(LayoutNode layoutNode) {
        return layoutNode.getNodes$ui_release().getHead$ui_release().getAggregateChildKindSet$ui_release();
    }

    public static int d(TextStyle textStyle, int seed, int multiplier) {
        // Hash-combining step: add the running seed, then multiply. For example, a hash of 5 with
        // seed 7 and multiplier 31 gives 372.
        return (textStyle.hashCode() + seed) * multiplier;
    }

    public static int e(String value, int seed, int multiplier) {
        return (value.hashCode() + seed) * multiplier;
    }

    public static int f(List list, int seed, int multiplier) {
        return (list.hashCode() + seed) * multiplier;
    }

    public static int g(ASN1Sequence sequence, int index) {
        // intValueExact throws if the ASN.1 integer does not fit in an int.
        return ASN1Integer.getInstance(sequence.getObjectAt(index)).intValueExact();
    }

    public static FocusRequester h(Composer composer) {
        FocusRequester focusRequester = new FocusRequester();
        // Stores the new requester as the composer's remembered value for the current slot.
        composer.updateRememberedValue(focusRequester);
        return focusRequester;
    }

    public static IObjectWrapper i(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled here, so the caller must not use it after this call.
        parcel.recycle();
        return wrapper;
    }

    public static Object j(Composer composer, int key) {
        composer.endReplaceGroup();
        // Closes the current replace group before opening one with the new key, then reads that
        // group's remembered value.
        composer.startReplaceGroup(key);
        return composer.rememberedValue();
    }

    public static Object k(MutableVector vector, int offset) {
        // Removes by distance from the end: an offset of 1 removes the last element.
        return vector.removeAt(vector.getSize() - offset);
    }

    public static String l(IOException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String m(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String n(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String o(String prefix, int first, String separator, int second) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String p(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }

    public static String q(String prefix, ASN1ObjectIdentifier identifier, String suffix) {
        return new StringBuilder(prefix).append(identifier).append(suffix).toString();
    }

    public static String r(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String s(StringBuilder builder, boolean flag, String suffix) {
        builder.append(flag);
        builder.append(suffix);
        return builder.toString();
    }

    public static StringBuilder t(String prefix) {
        // Used by c_2.a() to rebuild its result one character at a time.
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder u(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static Iterator v(List list, Parcel parcel) {
        // Writes the count before the caller writes the elements, so a reader knows how many to
        // expect.
        parcel.writeInt(list.size());
        return list.iterator();
    }

    public static Iterator w(Set set, Parcel parcel) {
        parcel.writeInt(set.size());
        return set.iterator();
    }

    public static Pair x(String first, String second, String third, String key) {
        // The last argument becomes the pair's key; the first three build the metadata value.
        return TuplesKt.to(key, new PhoneNumberFormatter.Metadata(first, second, third));
    }

    public static ASN1EncodableVector y(ASN1EncodableVector elements, ASN1EncodableVector target) {
        target.add(new DERSequence(elements));
        // Wraps the gathered elements into a sequence on target and returns a fresh, empty vector
        // for the next sequence.
        return new ASN1EncodableVector();
    }

    public static void z(int first, int second, ScopeUpdateScope scope) {
        scope.updateScope(new com.stripe.android.link.ui.c_2(first, second));
    }
}
