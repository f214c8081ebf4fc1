/*
 * Runs the settings screen of the main activity. It builds its view in code, gives every row a
 * SettingClickListener code, and reacts to view-model request results in httpSuccess and
 * httpFailure. The error-log upload moves through several pieces in order: CheckPermissionCallback
 * shows the loading dialog and requests upload parameters, httpSuccess builds an OSS client from
 * the returned STS credentials and uploads the first crash log, and OssUploadCallback deletes that
 * file on HTTP 200 and hides the loading. Subscription setup pairs startTimer with
 * applySubscription: the five-second timer calls errInit unless the profile work cancels it first.
 * State shared across methods lives in MMKV keys such as vpn_valid_period, languageInfo and
 * remember_username.
 */
package com.galdalio.clash.fragment.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import app.ui.handlers.FetchStatusLogger

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.pelvarel.vpn.common.log.Log
import com.pelvarel.vpn.service.model.Profile
import com.pelvarel.vpn.service.remote.IProfileManager
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.act.LoginActivity
import com.galdalio.clash.act.SplashActivity
import com.galdalio.clash.act.UIMainActivity
import com.galdalio.clash.app.MainApplication
import com.galdalio.clash.conf.Conf
import com.galdalio.clash.entity.CheckLoginRsp
import com.galdalio.clash.fragment.BaseFragment
import com.galdalio.clash.fragment.home.HomeFragment
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.UploadParamData
import com.galdalio.clash.net.http.entity.VipSignRsp
import com.galdalio.clash.util.CommonUtils
import com.galdalio.clash.util.DataUtils
import com.galdalio.clash.util.showToastShort
import com.galdalio.clash.util.showToastShortError
import com.galdalio.clash.util.stopClashService
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.dialog.DialogDoMainChoose
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import com.galdalio.clash.vm.MainAtyVM

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import app.setting.click.LoadingHideRunnable
import app.setting.click.ProfileCleaner
import app.setting.click.SettingClickListener

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as its own CoroutineScope on Dispatchers.IO, so launch {} here runs off the main thread. UI
 * work is posted with runOnUiThread, as errInit and applySubscription do. onDestroy cancels the scope.
 */
class SettingFragment : BaseFragment(), CoroutineScope {

    /**
     * Created on the first showLoading call and reused afterwards; it is null until then, which
     * hideLoading tolerates.
     */
    private var loadingDialog: RxDialogShapeLoading? = null
    /**
     * Set in onActivityCreated. CheckPermissionCallback, cleanUserInfo and the sign-in branch of
     * httpSuccess read it, so none of them may run before that.
     */
    lateinit var mainAtyVM: MainAtyVM
    /**
     * Handle of the latest startTimer job; the profile-manager overload of applySubscription
     * cancels it once the profile is ready.
     */
    private var timerJob: Job? = null
    /**
     * A getter, so it reads scope on each access and is not affected by scope being declared below
     * it.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Public so DomainTryListener can dismiss it; null while no dialog has been assigned.
     */
    var dialogDoMainChoose: DialogDoMainChoose? = null
    /**
     * Seconds left in the subscription timer; each startTimer call resets it to 5.
     */
    private var countdown = 5

    /**
     * All views below are bound in init; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clTopUp: ConstraintLayout
    private lateinit var userIdentity: TextView
    private lateinit var userIdentityNumber: TextView
    private lateinit var expirationTime: TextView
    private lateinit var userIdentityNumberCopy: TextView
    private lateinit var clNotice: ConstraintLayout
    private lateinit var clTermsService: ConstraintLayout
    private lateinit var clPrivacyPolicy: ConstraintLayout
    private lateinit var clShare: ConstraintLayout
    private lateinit var clCustomerService: ConstraintLayout
    private lateinit var clPreventLoss: ConstraintLayout
    private lateinit var clExit: ConstraintLayout
    private lateinit var clChangePsw: ConstraintLayout
    private lateinit var initializationRepair: ConstraintLayout
    private lateinit var clUploadErrorLog: ConstraintLayout
    private lateinit var clSubApplicationProxy: ConstraintLayout
    private lateinit var clApplicationLanguage: ConstraintLayout
    private lateinit var clTelegraph: ConstraintLayout
    private lateinit var clFire: ConstraintLayout
    private lateinit var tvExitLog: TextView
    private lateinit var tvSignIn: TextView
    private lateinit var tvVersion: TextView

    /**
     * Posts LoadingHideRunnable with code 0 to the main thread; startTimer calls this when its
     * countdown runs out.
     */
    fun errInit() {
        requireActivity().runOnUiThread(LoadingHideRunnable(this, 0))
    }

    /**
     * Keeps only the profile named by Conf.getClashConfName and makes it active, creating it from
     * url when none is active. Every profile with another name is deleted first. If an active
     * profile remains, it is set active again, its uuid is stored in UIMainActivity.newUuid, the
     * subscription is marked on, the timer is cancelled and code 1 is posted to
     * LoadingHideRunnable. Otherwise a Url profile is created, read back after 500 ms, activated,
     * patched with url and committed. The timer is cancelled and the same runnable posted even if
     * that lookup returned null.
     */
    suspend fun applySubscription(url: String, profileManager: IProfileManager) {
        profileManager.queryAll().forEach { profile ->
            if (profile.name != Conf.getClashConfName(MainApplication.getApp())) {
                Log.d("applySubscription delete ==>${profile.name}")
                profileManager.delete(profile.uuid)
            }
        }
        profileManager.queryActive()?.let { active ->
            Log.d("new main actname==>${active.name}")
            profileManager.setActive(active)
            UIMainActivity.newUuid = active.uuid.toString()
            UIMainActivity.setSubscribed(true)
            Log.d("applySubscription setActive end")
            timerJob?.cancel()
            requireActivity().runOnUiThread(LoadingHideRunnable(this, 1))
            return
        }
        val uuid = profileManager.create(Profile.Type.Url, Conf.getClashConfName(MainApplication.getApp()))
        delay(500)
        profileManager.queryByUUID(uuid)?.let { profile ->
            profileManager.setActive(profile)
            // 30分钟更新间隔
            profileManager.patch(profile.uuid, profile.name, url, 1800000L)
            profileManager.commit(profile.uuid, FetchStatusLogger(7))
            UIMainActivity.newUuid = profile.uuid.toString()
            UIMainActivity.setSubscribed(true)
        }
        timerJob?.cancel()
        requireActivity().runOnUiThread(LoadingHideRunnable(this, 1))
    }

    /**
     * Does the same cleanup as the overload above, but through UIMainActivity.profileBinder, and
     * returns at once if that is null. An active profile is set active again, updated after 500
     * ms, and only newUuid is recorded. Neither path here cancels timerJob, posts
     * LoadingHideRunnable or calls setSubscribed. A new profile is created, patched and committed
     * as above, and a null lookup ends the call.
     */
    suspend fun applySubscription(url: String) {
        val profileBinder = UIMainActivity.profileBinder ?: return
        profileBinder.queryAll().forEach { profile ->
            if (profile.name != Conf.getClashConfName(requireActivity().applicationContext)) {
                Log.d("applySubscription delete ==>${profile.name}")
                profileBinder.delete(profile.uuid)
            }
        }
        val active = profileBinder.queryActive()
        Log.d("applySubscription 4")
        if (active != null) {
            profileBinder.setActive(active)
            delay(500)
            profileBinder.update(active.uuid)
            UIMainActivity.newUuid = active.uuid.toString()
            return
        }
        val uuid = profileBinder.create(Profile.Type.Url, Conf.getClashConfName(requireActivity().applicationContext))
        delay(500)
        val profile = profileBinder.queryByUUID(uuid) ?: return
        profileBinder.setActive(profile)
        // 1800000 ms is 30 × 60 × 1000, the same 30-minute interval as in the other overload.
        profileBinder.patch(profile.uuid, profile.name, url, 1800000L)
        profileBinder.commit(profile.uuid, FetchStatusLogger(8))
        UIMainActivity.newUuid = profile.uuid.toString()
    }

    // 订阅超时计时
    fun startTimer() {
        // Runs five 1000 ms delays on the IO scope, counting 5 down to 0, then calls errInit.
        // Because delay is cancellable, cancelling timerJob before the fifth second skips errInit.
        // A second call resets the count and replaces the stored handle.
        countdown = 5
        timerJob = launch {
            while (countdown > 0) {
                delay(1000)
                countdown--
            }
            errInit()
        }
    }

    /**
     * Reads the expiry time in milliseconds from vpn_valid_period; a missing key decodes as 0. The
     * account counts as valid only when that value is positive and not before now. With now at
     * 1000, a stored 1000 gives false, while 999 or 0 gives true.
     */
    fun isAccountExpired(): Boolean {
        val validPeriod = MMKV.defaultMMKV().decodeLong("vpn_valid_period")
        if (validPeriod > 0){
            val nowTime = System.currentTimeMillis()
            Log.d("validPeriod==>$validPeriod, nowTime==>$nowTime")
            if (validPeriod >= nowTime) {
                return false
            }
        }
        return true
    }

    /**
     * Logs the user out. It drops the stored tokens, node choices and subscription keys, stops the
     * Clash service if it is running, stops the upload timer and heartbeat, then restarts at
     * LoginActivity.
     */
    fun cleanUserInfo() {    //清除用户数据
        MMKV.defaultMMKV().removeValueForKey("ph_token")
        MMKV.defaultMMKV().removeValueForKey("token")
        MMKV.defaultMMKV().removeValueForKey("current_node")
        MMKV.defaultMMKV().removeValueForKey("node_select_name_key")

        MMKV.defaultMMKV().removeValueForKey("userCommand")
        MMKV.defaultMMKV().removeValueForKey("NODE_All_ITEM_NAME_KEY")
        MMKV.defaultMMKV().removeValueForKey("PROFILE_SUB_URL")
        MMKV.defaultMMKV().removeValueForKey("MMKV_KEY_Switch_Finsh_Set")
        UIMainActivity.setSubscribed(false)

        Log.d("cleanUserInfo clashRunning==>${HomeFragment.clashRunning}")
        if (HomeFragment.clashRunning) {
            context?.stopClashService()
        }

        // The host must be UIMainActivity; the as cast throws otherwise.
        activity?.let { (it as UIMainActivity).stopUploadTimer() }
        mainAtyVM.stopHeartBeat()

        // Profile file cleanup is not awaited; LoginActivity starts straight away, and the
        // cleanup outlives this screen's scope, which onDestroy cancels.
        launch(Dispatchers.IO + NonCancellable) {
            ProfileCleaner.clean()
        }

        // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to the logged-in
        // screens.
        startActivity(Intent(CommonUtils.getApp(), LoginActivity::class.java).apply {
            flags =  Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        requireActivity().finish()
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing){
                it.cancel()
            }
        }
    }

    /**
     * Only the UploadParameters branch changes UI state: it hides the loading that
     * CheckPermissionCallback showed, since no upload will follow.
     */
    override fun httpFailure(httpStatus: HttpStatus.Failure) {

        when (httpStatus.reqType) {
            HttpReqType.GET_AIRNODES -> {
                Logger.e("获取节点异常：${httpStatus.msg}")
            }
            HttpReqType.CHECK_LOGIN -> {
                resources.getString(R.string.QueryFailed).showToastShortError()
            }
            HttpReqType.VIPSIGN -> {
                RxToast.error(resources.getString(R.string.CheckFailed) + httpStatus.msg)
            }
            HttpReqType.UploadParameters -> {
                hideLoading()
            }
            else -> {}
        }
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        super.httpLoading(httpStatus)
    }

    /**
     * Branches on reqType; the rsp cast in each branch assumes the response class that matches
     * that request.
     */
    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        when (httpStatus.reqType) {
            HttpReqType.CHECK_LOGIN -> {
                val response = (httpStatus.rsp as CheckLoginRsp)

                // A null code and any non-zero code both count as failure.
                if (response.code == null || response.code?.toInt() != 0 ) {
                    resources.getString(R.string.QueryFailed).showToastShort()
                    return
                }
                val kv = MMKV.defaultMMKV()
                // The stored expiry defaults to 0, so any positive server time counts as newer
                // when nothing is saved.
                val localVip = kv.decodeLong("vpn_valid_period", 0)
                val data = response.data
                if (data != null) {
                    val serverVip = data.vpnExpireTime
                    // Local data changes only when the server date is later. With local 2000 and
                    // server 3000, 3000 is stored; a server value of 2000 or less leaves
                    // everything untouched and shows no toast.
                    if (serverVip > localVip) {
                        // A null expired flag is stored as true.
                        kv.encode("expired", data.expired ?: true)
                        kv.encode("vpn_valid_period", serverVip)
                        activity?.let { (it as UIMainActivity).goCheckLogin() }
                        resources.getString(R.string.SuccessfullyUpdatedUserInformation).showToastShort()
                    }
                }
            }
            HttpReqType.VIPSIGN -> {  // 签到
                val vipSign = (httpStatus.rsp as VipSignRsp)
                // Here the code is compared as the string "1000", unlike the integer 1000 in the
                // upload branch.
                if (vipSign.code == "1000") {
                    var vipSignGiftmins = vipSign.data?.signGiftmins?.toInt()
                    // Falls back to 30 when data or signGiftmins is null.
                    vipSignGiftmins = vipSignGiftmins ?: 30
                    // replace swaps each literal "%d" in the resource text for the minutes, for
                    // example 30 when the server sends none.
                    RxToast.success(resources.getString(R.string.SingInGive).replace("%d",(vipSignGiftmins).toString()))
                    mainAtyVM.checkLogin()
                } else {
                    RxToast.error(resources.getString(R.string.CheckFailed) + vipSign.message)
                }
            }
            HttpReqType.UploadParameters -> {
                val uploadParam = (httpStatus.rsp as UploadParamData)
                // Every branch that does not start the upload calls hideLoading, closing the
                // dialog that CheckPermissionCallback opened.
                if (uploadParam.code == 1000) {
                    //配置阿里云oss上传客户端
                    val externalFilesDir = requireActivity().getExternalFilesDir("CrashLog")
                    externalFilesDir?.let {
                        // The CrashLog folder is listed again when the response arrives; if it is
                        // empty now, the loading is hidden and nothing is sent.
                        val allFilePath = DataUtils.getAllFilePath(externalFilesDir.path)
                        allFilePath.let {fileList ->
                            if (uploadParam.data != null && fileList.isNotEmpty()) {
                                val remember_username = MMKV.defaultMMKV().decodeString("remember_username", "")
                                // kk is the 1–24 hour field, so midnight appears as 24; with no
                                // separators, the result is fourteen digits.
                                val currentDate = SimpleDateFormat("yyyyMMddkkmmss", Locale.getDefault()).format(Date())
                                val paramData = uploadParam.data
                                // Object key: app/errlog/, then the remembered user name (empty if
                                // unset), an underscore, the timestamp and .txt.
                                val filename= "app/errlog/$remember_username" + "_" + currentDate + ".txt"
                                val credentials = paramData.credentials
                                // Temporary STS credentials from the upload-parameters response;
                                // their nullable fields are passed through unchanged.
                                val credentialProvider = OSSStsTokenCredentialProvider(
                                    credentials?.accessKeyId,
                                    credentials?.accessKeySecret,
                                    credentials?.securityToken
                                )
                                val ossClient = OSSClient(
                                    requireActivity(),
                                    "oss-cn-hongkong.aliyuncs.com",
                                    credentialProvider
                                )
                                //上传日志文件
                                android.util.Log.i("uploadForAliOss", "filePath::::" + fileList[0])

                                // Only the first listed file goes up per request;
                                // OssUploadCallback gets the same list and deletes that entry when
                                // the status is HTTP 200.
                                val putObjectRequest = PutObjectRequest("example-bucket", filename, fileList[0])
                                putObjectRequest.progressCallback = OSSProgressCallback<PutObjectRequest> { _, _, _ ->
                                }
                                val putObjectResultOSSCompletedCallback = OssUploadCallback(fileList,this)
                                // Asynchronous: this returns at once, and the loading stays up
                                // until OssUploadCallback posts its hide runnable.
                                ossClient.asyncPutObject(putObjectRequest, putObjectResultOSSCompletedCallback)
                            } else {
                                hideLoading()
                            }
                        }
                    } ?: hideLoading()
                } else {
                    hideLoading()
                }

            }
            else -> {}
        }
    }
    /**
     * Builds the screen in code. It hides the shared title bar, inflates the layout with the
     * application context, binds every view, fills in texts from resources and adds the view to
     * container.
     */
    override fun init(
        titleBarRl: RelativeLayout,
        backIv: ImageView,
        moreIv: TextView,
        titleTv: TextView,
        container: FrameLayout,
    ) {
        titleBarRl.visibility = View.GONE
        titleTv.visibility = View.GONE
        backIv.visibility = View.GONE

        val view: View = View.inflate(CommonUtils.getApp(), R.layout.setting_fragment_layout, null)

        clTopUp = view.findViewById(R.id.clTopUp)
        userIdentity = view.findViewById(R.id.userIdentity)
        userIdentityNumber = view.findViewById(R.id.userIdentityNumber)
        expirationTime = view.findViewById(R.id.expirationTime)
        userIdentityNumberCopy = view.findViewById(R.id.userIdentityNumberCopy)

        clNotice = view.findViewById(R.id.clNotice)
        clTermsService = view.findViewById(R.id.clTermsService)
        clPrivacyPolicy = view.findViewById(R.id.clPrivacyPolicy)
        clShare = view.findViewById(R.id.clShare)
        clCustomerService = view.findViewById(R.id.clCustomerService)
        clPreventLoss = view.findViewById(R.id.clFDS)
        clExit = view.findViewById(R.id.clExit)
        clChangePsw = view.findViewById(R.id.clChangePsw)
        initializationRepair = view.findViewById(R.id.clInitializationRepair)
        tvSignIn = view.findViewById(R.id.tvSignIn)
        clUploadErrorLog = view.findViewById(R.id.clUploadErrorLog)
        clSubApplicationProxy = view.findViewById(R.id.clSubApplicationProxy)
        clApplicationLanguage = view.findViewById(R.id.clApplicationLanguage)
        clTelegraph = view.findViewById(R.id.clTelegraph)
        tvExitLog = view.findViewById(R.id.tvExitLog)
        tvVersion = view.findViewById(R.id.tvVersion)
        clFire =  view.findViewById(R.id.clFire)
        // Must come after expirationTime is bound, because setExpireDate writes to it.
        setExpireDate()

        if (UIMainActivity.isVip()) {
            userIdentity.text = requireActivity().resources.getString(R.string.VIPMember)
        } else {
            userIdentity.text = requireActivity().resources.getString(R.string.TemporaryUser)
        }

        // decodeString returns null for a missing key, which leaves the field blank.
        userIdentityNumber.text = MMKV.defaultMMKV().decodeString("remember_username")

        // Each row gets a SettingClickListener that holds this fragment and an integer code
        // selecting the action; the codes used below run from 0 through 18, once each.
        userIdentityNumber.setOnClickListener(SettingClickListener(this, 0))

        userIdentityNumberCopy.setOnClickListener(SettingClickListener(this, 10))

        //  当天背景底部有充值金额bar
        clTopUp.setOnClickListener(SettingClickListener(this, 11))

        //  公告
        clNotice.setOnClickListener(SettingClickListener(this, 12))

        //  服务条款
        clTermsService.setOnClickListener(SettingClickListener(this, 13))

        //  隐私政策
        clPrivacyPolicy.setOnClickListener(SettingClickListener(this, 14))

        //  邀请分享
        clShare.setOnClickListener(SettingClickListener(this, 15))

        //  客服中心
        clCustomerService.setOnClickListener(SettingClickListener(this, 16))

        //  反诈局
        clPreventLoss.setOnClickListener(SettingClickListener(this, 17))

        //  退出登录
        clExit.setOnClickListener(SettingClickListener(this, 18))

        //  更改密码
        clChangePsw.setOnClickListener(SettingClickListener(this, 1))

        //  初始化修复
        initializationRepair.setOnClickListener(SettingClickListener(this, 2))

        //  签到按钮
        tvSignIn.setOnClickListener(SettingClickListener(this, 3))

        //  异常报错
        clUploadErrorLog.setOnClickListener(SettingClickListener(this, 4))

        //  订阅应用代理
        clSubApplicationProxy.setOnClickListener(SettingClickListener(this, 5))

        //  应用语言
        clApplicationLanguage.setOnClickListener(SettingClickListener(this, 6))

        //  Telegraph
        clTelegraph.setOnClickListener(SettingClickListener(this, 7))

        clFire.setOnClickListener(SettingClickListener(this, 8))

        //  退出应用
        tvExitLog.setOnClickListener(SettingClickListener(this, 9))

        userIdentityNumberCopy.text = requireActivity().resources.getString(R.string.copy)

        // Texts come from the activity's resources at init time, so they follow the locale in
        // effect when the screen is built.
        view.findViewById<TextView>(R.id.expirationTimeStr).text = requireActivity().resources.getString(R.string.expire_date)

        view.findViewById<TextView>(R.id.tvVip).text = requireActivity().resources.getString(R.string.vip_recharge)

        view.findViewById<TextView>(R.id.tvVipStr).text = requireActivity().resources.getString(R.string.RechargeDiscount)
        view.findViewById<TextView>(R.id.tvNotice).text = requireActivity().resources.getString(R.string.notice)
        view.findViewById<TextView>(R.id.tvNoticeStr).text = requireActivity().resources.getString(R.string.newNotice)

        view.findViewById<TextView>(R.id.tvChangePsw).text = requireActivity().resources.getString(R.string.change_password)
        view.findViewById<TextView>(R.id.tvChangePswStr).text = requireActivity().resources.getString(R.string.change_password)

        view.findViewById<TextView>(R.id.tvFDS).text = requireActivity().resources.getString(R.string.PreventLoss)
        view.findViewById<TextView>(R.id.tvFDSStr).text = requireActivity().resources.getString(R.string.PreventLoss)

        view.findViewById<TextView>(R.id.tvShare).text = requireActivity().resources.getString(R.string.share)
        view.findViewById<TextView>(R.id.tvShareStr).text = requireActivity().resources.getString(R.string.SharingDuration)
        view.findViewById<TextView>(R.id.tvkefu).text = requireActivity().resources.getString(R.string.kefu)
        view.findViewById<TextView>(R.id.tvInit).text = requireActivity().resources.getString(R.string.InitializationRepair)
        view.findViewById<TextView>(R.id.tvInitStr).text = requireActivity().resources.getString(R.string.InitializationRepairStr)
        view.findViewById<TextView>(R.id.tvExit).text = requireActivity().resources.getString(R.string.exit)
        view.findViewById<TextView>(R.id.tvExitStr).text = requireActivity().resources.getString(R.string.exitTxt)


        view.findViewById<TextView>(R.id.tvTermsService).text = requireActivity().resources.getString(R.string.ServiceTerms)
        view.findViewById<TextView>(R.id.tvTermsServiceStr).text = requireActivity().resources.getString(R.string.TermsOfService)
        view.findViewById<TextView>(R.id.tvPrivacyPolicy).text = requireActivity().resources.getString(R.string.PrivacyPolicy)
        view.findViewById<TextView>(R.id.tvPrivacyPolicyStr).text = requireActivity().resources.getString(R.string.PrivacyOfPolicy)
        view.findViewById<TextView>(R.id.tvUploadErrorLog).text = requireActivity().resources.getString(R.string.UploadErrorLog)
        view.findViewById<TextView>(R.id.tvUploadErrorLogStr).text = requireActivity().resources.getString(R.string.UploadErrorLog)
        view.findViewById<TextView>(R.id.tvSubApplicationProxy).text = requireActivity().resources.getString(R.string.source_switch)
        view.findViewById<TextView>(R.id.tvSubApplicationProxyStr).text = requireActivity().resources.getString(R.string.source_switch_str)
        view.findViewById<TextView>(R.id.tvLanguageSwitching).text = requireActivity().resources.getString(R.string.LanguageSwitching)
        view.findViewById<TextView>(R.id.tvLanguageSwitchingStr).text = requireActivity().resources.getString(R.string.LanguageSwitchingStr)
        view.findViewById<TextView>(R.id.tvTelegram).text = requireActivity().resources.getString(R.string.telegram)
        view.findViewById<TextView>(R.id.tvTelegramStr).text = requireActivity().resources.getString(R.string.TelegramStr)

        tvSignIn.text = requireActivity().resources.getString(R.string.SignIn)
        tvExitLog.text = requireActivity().resources.getString(R.string.exit)
        // The build label is a fixed string appended to the edition text.
        tvVersion.text = requireActivity().resources.getString(R.string.edition) + "1.1.1.0.release.182263"

        container.addView(view)

    }

    /**
     * mainAtyVM is created here, scoped to this fragment through ViewModelProvider(this) rather
     * than shared with the activity, and passed to BaseFragment's observe.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.d("onActivityCreated")

        mainAtyVM = ViewModelProvider(this)[MainAtyVM::class.java]
        mainAtyVM.let{
            observe(this, it)
        }
    }

    /**
     * Cancelling scope stops timerJob and any other launch made through this fragment, so errInit
     * cannot fire after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    /**
     * Fills expirationTime. It shows "--" by default, the expired message when the account is
     * expired and the fragment is added, and otherwise vpn_valid_period formatted by language.
     * With no saved languageInfo, the current locale decides, and language "en" gives MM/dd/yyyy
     * HH:mm in English. A saved value picks English only for "English", so "Chinese-CN" and
     * "Chinese-HK" both get the year-month-day pattern.
     */
    @SuppressLint("SimpleDateFormat")
    fun setExpireDate() {
        Log.i("SettingFragment: ChangePws")
        var result = "--"
        val expired = isAccountExpired()
        if (expired) {
            // resources throws when the fragment is not attached, so an unattached fragment keeps
            // "--".
            if (isAdded) {
                result = resources.getString(R.string.AccountExpired)
            }
        } else {
            val ts = MMKV.defaultMMKV().decodeLong("vpn_valid_period")
            val languageInfo = MMKV.defaultMMKV().decodeString("languageInfo", "")
            if (languageInfo.isNullOrEmpty()){
                result = if (getResources().configuration.locale.language == "en") { //设置展示器
                    val sdf = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH)
                    val fd = Date(ts)
                    sdf.format(fd)
                }else{ //设置中文展示器
                    val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                    val fd = Date(ts)
                    sdf.format(fd)
                }
            }else{
                result = if (languageInfo == "English") { //设置展示器
                    val sdf = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH)
                    val fd = Date(ts)
                    sdf.format(fd)
                }else{ //设置中文展示器
                    val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm")
                    val fd = Date(ts)
                    sdf.format(fd)
                }
            }
        }

        expirationTime.text = result
    }

    /**
     * An empty str is replaced by a built-in message. The dialog is built once with the first
     * context passed and then reused, so later calls only change its message and show it if
     * hidden.
     */
    fun showLoading(str: String, context: Context){
        var msg = str
        if (TextUtils.isEmpty(msg)) {
            //提示语
            msg = "进行中..."
        }
        //实例Dialog样式
        if (loadingDialog == null){
            loadingDialog = RxDialogShapeLoading(context)
        }
        //显示
        loadingDialog?.setMessage(msg)
        if (loadingDialog != null && (!loadingDialog!!.isShowing)){
            loadingDialog!!.show()
        }
    }

    /**
     * Saves the language name under languageInfo and applies locale to this fragment's resources.
     * It then restarts from SplashActivity in a cleared task so every screen is recreated.
     * LanguageItemListener passes "Chinese-CN", "Chinese-HK" or "English".
     */
    fun updateActivity(language: String, locale: Locale) {
        MMKV.defaultMMKV().encode("languageInfo",language)
        val resources = this.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        config.locale = locale
        resources.updateConfiguration(config, dm)
        val intent = Intent(requireActivity(), SplashActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        requireActivity().finish()
    }
}
