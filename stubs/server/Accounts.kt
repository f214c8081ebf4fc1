/*
 * Part of the stand-in for the app's backend (see BackendServer): its user accounts. Accounts,
 * session tokens, SMS codes (the SMS gateway's stand-in: codes are kept here for a test to read
 * instead of being sent), paid time, daily sign-in and the cash reward with its withdrawals, all
 * held in memory.
 */
package server

import java.math.BigDecimal
import java.security.SecureRandom
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

class Account(
    var name: String,
    var password: String,
    val userId: String,
    val device: String?,
) {
    /** Epoch milliseconds up to which the account has paid (or gifted) time; 0: never. */
    var expireAt: Long = 0L
    var lastSignDay: LocalDate? = null
    var phToken: String? = null
    val vpnToken: String = UUID.randomUUID().toString().replace("-", "")
    var bound: String? = null
    /** Cash reward that can be withdrawn (yuan); nothing in the app adds to it. */
    var cashReward: BigDecimal = BigDecimal.ZERO
    val withdrawals = mutableListOf<Withdrawal>()

    fun expired(now: Long = System.currentTimeMillis()) = expireAt <= now
}

/** A withdrawal of cash reward to an Alipay account. */
class Withdrawal(val alipayAccount: String, val amount: BigDecimal)

/** An answer of the account store: code and message as the backend sends them. */
class Outcome(val code: Int, val message: String, val account: Account? = null) {
    val ok get() = code == OK
}

const val OK = 0
const val NO_ACCOUNT = 20001
const val WRONG_PASSWORD = 20002
const val WRONG_CODE = 20010
const val PASSWORD_MISMATCH = 20011
const val ALREADY_SIGNED = 20030
const val DUPLICATE = 20062
const val REWARD_TOO_LOW = 20070
const val BAD_TOKEN = 401
const val CAPTCHA_NEEDED = 403
const val BAD_REQUEST = 400

class Accounts {
    private val byName = HashMap<String, Account>()
    private val byToken = HashMap<String, Account>()
    private val smsCodes = HashMap<String, String>()
    private val random = SecureRandom()
    private var nextUserId = 182263000L

    @Synchronized
    fun register(name: String, password: String, check: String?, device: String?): Outcome {
        if (name.isBlank() || password.isBlank()) return Outcome(BAD_REQUEST, "账号或密码不能为空")
        if (check != null && check != password) return Outcome(PASSWORD_MISMATCH, "两次输入的密码不一致")
        byName[name]?.let { return Outcome(DUPLICATE, "账号已存在", it) }
        val account = Account(name, password, (++nextUserId).toString(), device)
        byName[name] = account
        return Outcome(OK, "注册成功", account)
    }

    @Synchronized
    fun login(name: String, password: String): Outcome {
        val account = byName[name] ?: return Outcome(NO_ACCOUNT, "账号不存在")
        if (account.password != password) return Outcome(WRONG_PASSWORD, "密码错误")
        account.phToken?.let { byToken.remove(it) }
        val token = UUID.randomUUID().toString()
        account.phToken = token
        byToken[token] = account
        return Outcome(OK, "登录成功", account)
    }

    /** The account a session token belongs to; the phone number, when sent, must match it. */
    @Synchronized
    fun byToken(token: String?, name: String? = null): Outcome {
        val account = token?.let { byToken[it] } ?: return Outcome(BAD_TOKEN, "登录已失效，请重新登录")
        if (!name.isNullOrEmpty() && byName[name] !== account) return Outcome(BAD_TOKEN, "登录已失效，请重新登录")
        return Outcome(OK, "", account)
    }

    @Synchronized
    fun byVpnToken(token: String?): Account? = byName.values.firstOrNull { it.vpnToken == token }

    @Synchronized
    fun find(name: String): Account? = byName[name]

    @Synchronized
    fun changePassword(token: String?, name: String, oldPassword: String, newPassword: String): Outcome {
        val session = byToken(token, name)
        if (!session.ok) return session
        val account = session.account!!
        if (account.password != oldPassword) return Outcome(WRONG_PASSWORD, "原密码错误")
        if (newPassword.isBlank()) return Outcome(BAD_REQUEST, "新密码不能为空")
        account.password = newPassword
        return Outcome(OK, "密码修改成功", account)
    }

    /** Generates and keeps a new code for a phone number or e-mail address. */
    @Synchronized
    fun sendCode(target: String): Outcome {
        if (target.isBlank()) return Outcome(BAD_REQUEST, "号码不能为空")
        smsCodes[target] = (100000 + random.nextInt(900000)).toString()
        return Outcome(OK, "验证码已发送")
    }

    /** The last code sent to [target] and not used yet (what the SMS would have carried). */
    @Synchronized
    fun smsCode(target: String): String? = smsCodes[target]

    @Synchronized
    private fun useCode(target: String, code: String?): Boolean {
        val sent = smsCodes[target] ?: return false
        if (code.isNullOrEmpty() || sent != code.trim()) return false
        smsCodes.remove(target)
        return true
    }

    @Synchronized
    fun registerWithCode(name: String, password: String, check: String?, code: String?, device: String?): Outcome {
        if (byName.containsKey(name)) return Outcome(DUPLICATE, "账号已存在", byName[name])
        if (!useCode(name, code)) return Outcome(WRONG_CODE, "验证码错误")
        return register(name, password, check, device)
    }

    @Synchronized
    fun sendResetCode(name: String): Outcome {
        val account = byName[name] ?: return Outcome(NO_ACCOUNT, "账号不存在")
        return sendCode(account.bound ?: name)
    }

    @Synchronized
    fun resetPassword(name: String, newPassword: String, check: String?, code: String?): Outcome {
        val account = byName[name] ?: return Outcome(NO_ACCOUNT, "账号不存在")
        if (newPassword.isBlank()) return Outcome(BAD_REQUEST, "新密码不能为空")
        if (check != null && check != newPassword) return Outcome(PASSWORD_MISMATCH, "两次输入的密码不一致")
        if (!useCode(account.bound ?: name, code)) return Outcome(WRONG_CODE, "验证码错误")
        account.password = newPassword
        account.phToken?.let { byToken.remove(it) }
        account.phToken = null
        return Outcome(OK, "密码已重置", account)
    }

    /**
     * Binds a phone number or e-mail address to the signed-in account: it becomes the account's
     * login name (the old name keeps working) and ends the session, as the app expects.
     */
    @Synchronized
    fun bind(token: String?, account: String?, target: String, code: String?): Outcome {
        val session = byToken(token, account)
        if (!session.ok) return session
        val owner = byName[target]
        if (owner != null && owner !== session.account) return Outcome(DUPLICATE, "该号码已绑定其他账号")
        if (!useCode(target, code)) return Outcome(WRONG_CODE, "验证码错误")
        val bound = session.account!!
        bound.bound = target
        bound.name = target
        byName[target] = bound
        bound.phToken?.let { byToken.remove(it) }
        bound.phToken = null
        return Outcome(OK, "绑定成功", bound)
    }

    /** Daily sign-in: [minutes] of time once per calendar day. */
    @Synchronized
    fun signIn(account: Account, minutes: Int, now: Long = System.currentTimeMillis()): Outcome {
        val today = LocalDate.now(ZoneId.systemDefault())
        if (account.lastSignDay == today) return Outcome(ALREADY_SIGNED, "今日已签到")
        account.lastSignDay = today
        if (minutes > 0) addTime(account, minutes * 60_000L, now)
        return Outcome(OK, "签到成功", account)
    }

    /** Withdraws [amount] of the account's cash reward to [alipayAccount]; refused beyond the balance. */
    @Synchronized
    fun withdraw(account: Account, alipayAccount: String, amount: String): Outcome {
        val sum = amount.toBigDecimalOrNull()
        if (alipayAccount.isBlank() || sum == null || sum.signum() <= 0) return Outcome(BAD_REQUEST, "提现信息有误")
        if (sum > account.cashReward) return Outcome(REWARD_TOO_LOW, "可提现金额不足")
        account.cashReward -= sum
        account.withdrawals.add(Withdrawal(alipayAccount, sum))
        return Outcome(OK, "提现申请已提交", account)
    }

    @Synchronized
    fun addTime(account: Account, millis: Long, now: Long = System.currentTimeMillis()) {
        account.expireAt = maxOf(account.expireAt, now) + millis
    }
}
