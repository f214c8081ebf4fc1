/*
 * Pools reusable objects in one queue: a() polls a BitmapDecodeState or builds a new one, b()
 * returns one, and c() clears a GifHeaderParser before queueing it.
 */
package com.bumptech.glide;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.util.Util;

import java.util.ArrayDeque;
import java.util.Queue;

import pool.BitmapDecodeState;

public final class i_2 {
    public final Queue a;

    public i_2(int variant, int unusedFlag) {
        // Only variant 2 uses Util.createQueue(0); any other value gets an ArrayDeque.
        if (variant != 2) {
            a = new ArrayDeque<>();
            return;
        }
        a = Util.createQueue(0);
    }

    public i_2(int capacity) {
        a = Util.createQueue(capacity);
        for (int i = 0; i < capacity; i++) {
            a.offer(new h_2());
        }
    }

    public BitmapDecodeState a() {
        BitmapDecodeState state;
        synchronized (a) {
            state = (BitmapDecodeState) a.poll();
        }

        return state != null ? state : new BitmapDecodeState();
    }

    public void b(BitmapDecodeState state) {
        synchronized (a) {
            // At most 10 states are kept; once that many are held, further returns are dropped.
            if (a.size() < 10) {
                a.offer(state);
            }
        }
    }

    public synchronized void c(GifHeaderParser parser) {
        parser.clear();
        a.offer(parser);
    }
}
