/*
 * Hosts a test screen that drives the Clash service through ClashManager and ProfileManager.
 * onCreate builds both managers and their wrapped remote forms, wires seven buttons to
 * MainClickListener by index, and on an IO coroutine activates and fetches the first stored
 * profile. createByUrl and startClash are internal suspend entry points. startClash relies on
 * startActivityForResult, which turns the activity result registry into a suspending call keyed by
 * counter. A NodeListBR receiver is registered in onCreate and unregistered in onDestroy, and
 * clashRunning reads the running flag held by Remote.broadcasts.
 */
package com.galdalio.clash.act

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import com.pelvarel.vpn.common.constants.Intents
import com.pelvarel.vpn.service.ClashManager
import com.pelvarel.vpn.service.ProfileManager
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IClashManager
import com.pelvarel.vpn.service.remote.IFetchObserver
import com.pelvarel.vpn.service.remote.IProfileManager
import com.pelvarel.vpn.service.remote.wrap
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.remote.Remote
import com.galdalio.clash.util.startClashService
import com.galdalio.clash.util.Utils
import callbacks.CommitCallback
import callbacks.MainClickListener
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore

class MainActivity : BaseActivity() {

    enum class Request {
        ToggleStatus,
        OpenProxy,
        OpenProfiles,
        OpenProviders,
        OpenLogs,
        OpenSettings,
        OpenHelp,
        OpenAbout,
    }

    enum class Event {
        ServiceRecreated,
        ActivityStart,
        ActivityStop,
        ClashStop,
        ClashStart,
        ProfileLoaded,
        ProfileChanged,
        ProfileUpdateCompleted,
        ProfileUpdateFailed,
    }

    // Creates a URL profile, activates it and points it at the subscription source
    internal suspend fun createByUrl() {
        // With no ProfileManager (it is only set in onCreate) the method logs and returns without
        // creating anything.
        val profile = this.profile ?: run {
            Log.d(logTag, "createByUrl: end")
            return
        }
        val type = Profile.Type.Url
        val confName = Conf.getClashConfName(applicationContext)

        // create may return null; the elvis branch below then ends the method, as it also does
        // when the lookup by UUID finds nothing.
        var uuid = profile.create(type, confName)
        Log.d(logTag, "createByUrl: uuid==>$uuid")
        // Waits one second between creating the profile and reading it back by UUID.
        delay(1000)
        val created = if (uuid != null) {
            Log.d(logTag, "createByUrl: release==>$uuid")
            profile.queryByUUID(uuid)
        } else {
            null
        } ?: run {
            Log.d(logTag, "createByUrl: end")
            return
        }
        Log.d(logTag, "createByUrl: original==>")
        // The profile is made active before it is patched and committed.
        profile.setActive(created)

        uuid = created.uuid
        val newName = created.name
        val newSource = "https://panel.example/api/v1/client/subscribe?token=YOUR_SUBSCRIBE_TOKEN"

        val newInterval = created.interval
        // Name and interval are passed back unchanged, so only the source changes; commit then
        // reports to a CommitCallback built on this activity.
        profile.patch(uuid,newName, newSource, newInterval)
        profile.commit(uuid, CommitCallback(this))
        Log.d(logTag, "createByUrl: end")
    }

    var clash: ClashManager? = null
    var profile: ProfileManager? = null
    var clashManagerRemote: IClashManager? = null
    var profileManagerRemote: IProfileManager? = null
    val logTag = "GG"
    private val fetchReporter = IFetchObserver { Log.d(logTag, "fetch: ${it.action} ${it.progress}/${it.max}") }

    internal suspend fun startClash() {
        try {
            // When startClashService returns null the method ends; otherwise the returned intent
            // is launched and awaited, and only a RESULT_OK answer leads to calling
            // startClashService a second time.
            val intent = startClashService(this) ?: return
            val result = startActivityForResult(ActivityResultContracts.StartActivityForResult(), intent)
            if (result.resultCode == Activity.RESULT_OK) {
                startClashService(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logs the node_list string extra of ACTION_NODE_LIST broadcasts; null intents and other
     * actions are ignored, and a missing extra is logged as null.
     */
    class NodeListBR : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == Intents.ACTION_NODE_LIST) {
                val nodeListJson: String? = intent.getStringExtra("node_list")
                Log.d(Conf.TAG, "onReceive: $nodeListJson")
            }
        }
    }

    private val nodeListBR = NodeListBR()
    val reloadLock = Semaphore(10)
    /**
     * Supplies registry keys for activityResultContract; getAndIncrement hands out 0, 1, 2 and so
     * on, so overlapping launches never share a key.
     */
    val counter = AtomicInteger(0)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_act)
        Utils.getUniqueID(this)
        clash = ClashManager(this)
        profile = ProfileManager(this)

        clashManagerRemote = clash?.wrap()
        profileManagerRemote = profile?.wrap()

        // Every button gets its own MainClickListener and differs only by index: 0 to 3 here, 4 to
        // 6 further down.
        findViewById<Button>(R.id.create_url).setOnClickListener(MainClickListener(this, 0))
        findViewById<Button>(R.id.query_node).setOnClickListener(MainClickListener(this, 1))
        findViewById<Button>(R.id.start_v).setOnClickListener(MainClickListener(this, 2))
        findViewById<Button>(R.id.update_but).setOnClickListener(MainClickListener(this, 3))
        Log.d(logTag, "fetch: 1")
        // Runs off the main thread: takes the first profile from queryAll, makes it active and
        // starts a fetch whose progress fetchReporter logs; the numbered fetch logs show which
        // step ended the coroutine early.
        launch(Dispatchers.IO) {
            val manager = profile ?: run { Log.d(logTag, "fetch: 2");return@launch }
            val uuid = manager.queryAll().firstOrNull()?.uuid ?: run { Log.d(logTag, "fetch: 3");return@launch  }
            // The !! throws if the UUID just read from queryAll no longer resolves to a profile.
            manager.setActive(manager.queryByUUID(uuid)!!)
            manager.queryActive()?.let{ manager.fetch(it, fetchReporter) }
        }

        val filter = IntentFilter(Intents.ACTION_NODE_LIST)
        // Apps targeting API 34 and running on API 34 or later must pass an export flag when
        // registering for non-system broadcasts, or registration throws; every other case uses the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && applicationInfo.targetSdkVersion >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            registerReceiver(nodeListBR,filter,Context.RECEIVER_EXPORTED)
        }else{
            registerReceiver(nodeListBR,filter)
        }

        findViewById<Button>(R.id.setmode_auto).setOnClickListener(MainClickListener(this, 4))
        findViewById<Button>(R.id.setmode_globa).setOnClickListener(MainClickListener(this, 5))
        findViewById<Button>(R.id.query_mode).setOnClickListener(MainClickListener(this, 6))
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(nodeListBR)
        super.onDestroy()
    }

    /**
     * Switches to the main thread, where the activity result registry is used, then suspends until
     * the launched activity answers and returns the contract's parsed output.
     */
    suspend fun <I, O> startActivityForResult(contracts: ActivityResultContract<I, O>, input: I): O{
        return withContext(Dispatchers.Main) {
            activityResultContract(contracts)
                .launch(input)
        }
    }

    /**
     * Registers contract on the activity's registry under the next counter key; launch suspends
     * until the result is in, and the key is unregistered then.
     */
    private fun <I, O> activityResultContract(contract: ActivityResultContract<I, O>) = object {
        suspend fun launch(input: I): O = suspendCoroutine { continuation ->
            var launcher: ActivityResultLauncher<I>? = null
            // launcher is read inside the callback, which can only run after launch, so it is set
            // by then and the key is removed once the single result arrives.
            launcher = activityResultRegistry.register(counter.getAndIncrement().toString(), contract) { result ->
                launcher?.unregister()
                continuation.resume(result)
            }
            launcher.launch(input)
        }
    }

    /**
     * Reads the flag from Remote.broadcasts on every access instead of caching it.
     */
    val clashRunning: Boolean get() = Remote.broadcasts.clashRunning
}
