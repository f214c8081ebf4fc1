/*
 * Forwards the VPN service's started and stopped broadcasts to the registered observers and keeps
 * a running flag from them. register must run first, and only events that arrive after it are
 * seen. The receiver runs on the main thread and the observer list has no locking, so add and
 * remove observers on the main thread.
 */
package com.galdalio.clash.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.pelvarel.vpn.common.constants.Intents
import java.util.UUID

/**
 * Passes the VPN service's started and stopped broadcasts on to the screens that observe them and
 * remembers whether the tunnel runs.
 */
class Broadcasts {
    interface Observer {
        fun onServiceRecreated()
        fun onStarted()
        fun onStopped(cause: String?)
        fun onProfileChanged()
        fun onProfileUpdateCompleted(uuid: UUID?)
        fun onProfileUpdateFailed(uuid: UUID?, reason: String?)
        fun onProfileLoaded()
    }

    /**
     * register resets this to false, so a tunnel that is already running reads as false until the
     * next started broadcast.
     */
    var clashRunning: Boolean = false
        private set

    private val observers = ArrayList<Observer>()

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intents.ACTION_CLASH_STARTED -> {
                    clashRunning = true
                    // Iterates over a copy, so a callback may add or remove observers without a
                    // ConcurrentModificationException.
                    observers.toList().forEach { it.onStarted() }
                }
                Intents.ACTION_CLASH_STOPPED -> {
                    clashRunning = false
                    // The reason extra may be absent; observers then get null.
                    val cause = intent.getStringExtra(Intents.EXTRA_STOP_REASON)
                    observers.toList().forEach { it.onStopped(cause) }
                }
            }
        }
    }

    fun addObserver(observer: Observer) {
        // There is no duplicate check, so an observer added twice is called twice.
        observers.add(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    /** Listens on the application context; the broadcasts come from this package only. */
    fun register(context: Context) {
        clashRunning = false
        val filter = IntentFilter().apply {
            addAction(Intents.ACTION_CLASH_STARTED)
            addAction(Intents.ACTION_CLASH_STOPPED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.applicationContext.registerReceiver(receiver, filter)
        }
    }
}
