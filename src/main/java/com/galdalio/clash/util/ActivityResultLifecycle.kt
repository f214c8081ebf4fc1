package com.galdalio.clash.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle of its own for one activity-result registration: started when the launch is made,
 * destroyed when the result is in, which unregisters it.
 */
class ActivityResultLifecycle : LifecycleOwner {
    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    fun markStarted() {
        registry.currentState = Lifecycle.State.STARTED
    }

    fun markDestroy() {
        registry.currentState = Lifecycle.State.DESTROYED
    }
}
