/*
 * Drives the splash screen's session restore as a small state machine over RestoreStep. Each step
 * starts one request on the view model and records which step is pending. The activity then
 * reports failures back through onTokenCheckFailed or onCredentialLoginFailed to move to the next
 * step. The step checks make a failure report act only when it matches the pending step, so a late
 * or repeated report is ignored and returns false. Tokens and remembered credentials are read from
 * the default MMKV store.
 */
package com.galdalio.clash.act

import com.pelvarel.vpn.common.log.Log
import com.tencent.mmkv.MMKV
import com.galdalio.clash.util.AESUtil
import com.galdalio.clash.vm.SplashAtyVM
import kotlin.text.take

/**
 * 会话恢复助手
 *
 * 流转顺序（严格按此顺序，每一步失败才走下一步）：
 * 1. 有token → Token验证 checkLogin()
 *    - 验证失败 → 清除token和ph_token，进入下一步
 * 2. 无token或验证失败 → 凭据登录 login(username, password)
 *    - 登录失败 → 进入下一步
 * 3. 凭据也无或登录失败 → 试用登录(自动注册) startAutoRegister
 */
class RestoreSessionHelper(
    private val activity: SplashActivity,
    private val vm: SplashAtyVM
) {
    // 当前流转步骤
    var currentStep = RestoreStep.IDLE
        /**
         * Only this class changes the step; callers can only read it or end the flow through
         * markDone.
         */
        private set

    enum class RestoreStep {
        IDLE,           // 空闲
        TOKEN_CHECK,    // Step 1: Token验证
        CREDENTIAL_LOGIN, // Step 2: 凭据登录
        TRIAL_LOGIN,    // Step 3: 试用登录(自动注册)
        DONE            // 恢复完成（已跳转或已终态）
    }

    fun isCredentialLoginStep(): Boolean = currentStep == RestoreStep.CREDENTIAL_LOGIN

    fun isTrialLoginStep(): Boolean = currentStep == RestoreStep.TRIAL_LOGIN

    /**
     * Once DONE is set, both failure callbacks return false, so no further fallback can start.
     */
    fun markDone() { currentStep = RestoreStep.DONE }

    /**
     * 开始会话恢复流程
     * 有token → Token验证，无token → 凭据登录
     */
    fun startRestoreSession() {
        val phToken = MMKV.defaultMMKV().decodeString("ph_token")
        if (!phToken.isNullOrEmpty()) {
            Log.d("RestoreSession: [有token] Step 1 - Token验证, phToken=${phToken.take(8)}...")
            currentStep = RestoreStep.TOKEN_CHECK
            // The result arrives later; on failure the caller must call onTokenCheckFailed while
            // the step is still TOKEN_CHECK.
            vm.checkLogin()
        } else {
            Log.d("RestoreSession: [无token] 跳过Token验证，尝试凭据登录")
            if (!tryCredentialLogin()) {
                tryTrialLogin()
            }
        }
    }

    /**
     * 尝试凭据登录（Step 2）
     * @return true=已发起登录请求，false=无保存的凭据直接走下一步
     */
    fun tryCredentialLogin(): Boolean {
        val mmkv = MMKV.defaultMMKV()
        val savedUsername = mmkv.decodeString("remember_username")
        val savedPassword = mmkv.decodeString("remember_password")
        if (!savedUsername.isNullOrEmpty() && !savedPassword.isNullOrEmpty()) {
            Log.d("RestoreSession: Step 2 - 凭据登录, username=$savedUsername")
            currentStep = RestoreStep.CREDENTIAL_LOGIN
            // Both values are encrypted with AESUtil and turned into hex strings, which is the
            // form vm.login receives.
            val usernameEnc = AESUtil.byteArrayToHexStr(AESUtil.encrypt(savedUsername))
            val passwordEnc = AESUtil.byteArrayToHexStr(AESUtil.encrypt(savedPassword))
            vm.login(usernameEnc, passwordEnc)
            return true
        }
        Log.d("RestoreSession: 无保存的凭据，跳过凭据登录")
        return false
    }

    /**
     * 尝试试用登录自动注册（Step 3）
     * @return true=已发起注册流程，false=注册密钥不可用
     */
    fun tryTrialLogin(): Boolean {
        // The step is set before the key check, so it stays TRIAL_LOGIN even when false is
        // returned and nothing was started.
        currentStep = RestoreStep.TRIAL_LOGIN
        if (SplashActivity.registerKey.length > 0 && SplashActivity.registerIV2.length > 0) {
            Log.d("RestoreSession: Step 3 - 试用登录(自动注册), username=${SplashActivity.username}")
            activity.startAutoRegister()
            return true
        }
        Log.d("RestoreSession: 注册密钥不可用，无法试用登录")
        return false
    }

    /**
     * Token验证失败时调用
     * 清除token和ph_token，按顺序走下一步：凭据登录 → 试用登录
     */
    fun onTokenCheckFailed(): Boolean {
        if (currentStep != RestoreStep.TOKEN_CHECK) return false
        Log.d("RestoreSession: Token验证失败，清除认证数据")
        val mmkv = MMKV.defaultMMKV()
        // Removing both keys makes a later startRestoreSession take the no-token branch.
        mmkv.removeValueForKey("token")
        mmkv.removeValueForKey("ph_token")
        if (!tryCredentialLogin()) {
            return tryTrialLogin()
        }
        // true means some login or register request was started; false only when every step was
        // unavailable.
        return true
    }

    /**
     * 凭据登录失败时调用，进入Step 3（试用登录）
     */
    fun onCredentialLoginFailed(): Boolean {
        if (currentStep != RestoreStep.CREDENTIAL_LOGIN) return false
        Log.d("RestoreSession: 凭据登录失败，回退到试用登录")
        return tryTrialLogin()
    }
}
