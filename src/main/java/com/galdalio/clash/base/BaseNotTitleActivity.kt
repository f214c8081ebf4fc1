/*
 * Base activity that places each screen's layout inside a shared frame with a hidden title bar. It
 * turns remote service broadcasts and its own start and stop into values in one event channel.
 * Broadcasts reach the channel only between onStart and onStop, because the observer is added and
 * removed there. Coroutines launched from the activity run in a MainScope that is cancelled in
 * onDestroy. It also offers a reusable loading dialog and hides the keyboard when the user touches
 * outside text fields.
 */
package com.galdalio.clash.base

import app.ui.handlers.FunctionAdapterObserver
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import app.ui.click.ClickHandler
import com.galdalio.clash.R
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.remote.Broadcasts
import com.galdalio.clash.remote.Remote
import com.galdalio.clash.util.StatusBarUtils
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import app.domain.NotTitleStatusObserver
import touch.HideKeyboardTouchListener

open class BaseNotTitleActivity : AppCompatActivity(), CoroutineScope, Broadcasts.Observer {
    companion object {
        const val DEFAULT_CODE = 0
    }

    var baseLoading: RxDialogShapeLoading? = null


    /**
     * With UNLIMITED capacity, trySend never suspends and never drops an event for lack of room,
     * so events queue until something collects them.
     */
    val events = Channel<Event>(Channel.UNLIMITED)

    enum class Event {
        ServiceRecreated, ActivityStart, ActivityStop, ClashStop, ClashStart,
        ProfileLoaded, ProfileChanged, ProfileUpdateCompleted, ProfileUpdateFailed
    }
    /**
     * Each broadcast callback sends only its enum constant, so arguments such as cause, uuid and
     * reason are discarded.
     */
    override fun onServiceRecreated() {
        events.trySend(Event.ServiceRecreated)
    }

    override fun onStarted() {
        events.trySend(Event.ClashStart)
    }

    override fun onStopped(cause: String?) {
        events.trySend(Event.ClashStop)
    }

    override fun onProfileChanged() {
        events.trySend(Event.ProfileChanged)
    }

    override fun onProfileLoaded() {
        events.trySend(Event.ProfileLoaded)
    }

    override fun onProfileUpdateCompleted(uuid: UUID?) {
        events.trySend(Event.ProfileUpdateCompleted)
    }

    override fun onProfileUpdateFailed(uuid: UUID?, reason: String?) {
        events.trySend(Event.ProfileUpdateFailed)
    }

    /**
     * These three hooks do nothing by default; subclasses override the ones they need.
     */
    open fun httpSuccess(httpStatus: HttpStatus.Success) {
    }

    open fun httpFailure(httpStatus: HttpStatus.Failure) {
    }

    open fun httpLoading(httpStatus: HttpStatus.Loading) {
    }

    lateinit var titleBar: RelativeLayout
    lateinit var backIv: ImageView
    /**
     * Sets the titleBar and backIv lateinit fields. showBack reads them, so it must be called
     * after this or it throws. The caller's layout fills the container in both dimensions.
     */
    override fun setContentView(layoutResID: Int) {
        val view = View.inflate(this, R.layout.activity_base_nottitle, null)
        titleBar = view.findViewById(R.id.rl_title_bar)
        backIv = view.findViewById(R.id.iv_back)
        val content = view.findViewById<FrameLayout>(R.id.fl_container)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        content.addView(View.inflate(this, layoutResID, null), layoutParams)
        super.setContentView(view)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and removing in onStop pairs with the ActivityStart and ActivityStop
        // events, so consumers see broadcast events only while the activity is started.
        Remote.broadcasts.addObserver(this)
        events.trySend(Event.ActivityStart)
    }

    override fun onStop() {
        super.onStop()
        Remote.broadcasts.removeObserver(this)
        events.trySend(Event.ActivityStop)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope job, which stops every coroutine started through this activity's
        // scope.
        cancel()
    }
    /**
     * Ties the view model's status LiveData to the activity's lifecycle, so updates arrive only
     * while the activity is active.
     */
    open fun observe(activity: BaseNotTitleActivity, viewMode: BaseViewMode) {
        //观察状态
        viewMode.getStatusData().observe(
            activity,
            FunctionAdapterObserver(4, NotTitleStatusObserver(activity))
        )
    }
    fun showBack() {
        titleBar.visibility = View.VISIBLE
        backIv.setOnClickListener(ClickHandler(this, 12))
    }

    /**
     * An empty message falls back to the default text. The dialog is created once, with the
     * context from the first call, and reused afterwards. Calling this while the dialog is showing
     * only changes its text.
     */
    fun showLoading(str: String, context: Context) {
        var message = str
        if (TextUtils.isEmpty(message)) {
            message = "进行中..."
        }
        if (baseLoading == null) {
            baseLoading = RxDialogShapeLoading(context)
        }
        baseLoading?.setMessage(message)
        if (baseLoading != null && !baseLoading!!.isShowing) {
            baseLoading?.show()
        }
    }

    /**
     * Cancels the dialog but keeps the instance, so the next showLoading reuses it.
     */
    fun hideLoading() {
        if (baseLoading != null) {
            if (baseLoading!!.isShowing) {
                baseLoading?.cancel()
            }
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks every subclass screen to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        StatusBarUtils.with(this).init()
    }
    @SuppressLint("ClickableViewAccessibility")
    open fun setupUI(view: View) {
        //Set up touch listener for non-text box views to hide keyboard.
        if (view !is EditText) {
            view.setOnTouchListener(HideKeyboardTouchListener(this))
        }
        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            // Recursion covers the whole subtree. Every non-EditText view, including containers,
            // gets the keyboard-hiding listener.
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }
    open fun hideSoftKeyboard(activity: Activity) {
        val inputMethodManager: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused there is no window token, so the call is skipped.
        if (activity.currentFocus != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken,0)
        }
    }

    /**
     * Delegates to scope; MainScope dispatches on the main thread and uses a supervisor job, so
     * one failing child does not cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    val scope = MainScope()
}
