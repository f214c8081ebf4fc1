/*
 * Part of the stand-in for the app's backend (see BackendServer): recharge plans and orders.
 * It stands in for the payment providers too, and like a billing stand-in it takes no money:
 * every order stays unpaid until a test's own call to markPaid, or is paid from point cards
 * that only a test's own call issues.
 */
package server

import java.util.concurrent.atomic.AtomicLong

/** A recharge plan as the app's Grade reads it (price in yuan, days and gift days). */
class Plan(val id: Int, val name: String, val amount: String, val days: Int, val giftDay: Int = 0)

class Order(
    val outTradeNo: String,
    val account: Account,
    val totalFee: String,
    val rechargeDays: Int,
    val payType: String,
    val createdAt: Long,
) {
    @Volatile var paid = false
    var paidAt = 0L
}

class Billing(private val accounts: Accounts) {
    val plans = mutableListOf(
        Plan(1, "月卡", "30.00", 30),
        Plan(2, "季卡", "80.00", 90, 7),
        Plan(3, "年卡", "288.00", 365, 30),
    )
    private val orders = LinkedHashMap<String, Order>()
    private val serial = AtomicLong(System.currentTimeMillis())

    @Synchronized
    fun create(account: Account, totalFee: String, days: Int, payType: String, outTradeNo: String? = null): Order {
        val no = outTradeNo?.takeIf { it.isNotBlank() && !orders.containsKey(it) } ?: "SO${serial.incrementAndGet()}"
        return Order(no, account, totalFee, days, payType, System.currentTimeMillis()).also { orders[no] = it }
    }

    @Synchronized
    fun order(outTradeNo: String?): Order? = orders[outTradeNo]

    /** Paid orders of an account, newest first: its expenses record. */
    @Synchronized
    fun paidOrders(account: Account): List<Order> =
        orders.values.filter { it.account === account && it.paid }.sortedByDescending { it.paidAt }

    private val points = HashMap<Account, Int>()

    /** Issues a point card of [value] points to an account. Cards are bought elsewhere: only tests call this. */
    @Synchronized
    fun issuePointCard(account: Account, value: Int) { points[account] = points(account) + value }

    /** The points left on an account's point cards. */
    @Synchronized
    fun points(account: Account): Int = points[account] ?: 0

    /** Pays an order of [totalFee] for [days] with the account's points; false when they do not cover it. */
    @Synchronized
    fun payWithPoints(account: Account, totalFee: String, days: Int): Boolean {
        val fee = kotlin.math.ceil(totalFee.toDoubleOrNull() ?: return false).toInt()
        if (points(account) < fee) return false
        points[account] = points(account) - fee
        return markPaid(create(account, totalFee, days, "3").outTradeNo)
    }

    /**
     * Marks an order paid and adds its days to the account. Only tests call this: nothing that
     * the app can reach over HTTP pays an order.
     */
    @Synchronized
    fun markPaid(outTradeNo: String): Boolean {
        val order = orders[outTradeNo] ?: return false
        if (order.paid) return true
        order.paid = true
        order.paidAt = System.currentTimeMillis()
        accounts.addTime(order.account, order.rechargeDays * 86_400_000L)
        return true
    }
}
