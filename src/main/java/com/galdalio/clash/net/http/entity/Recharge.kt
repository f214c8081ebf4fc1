/*
 * Holds recharge figures as four non-null numbers: free days and total time as Int, the two
 * amounts as Long.
 */
package com.galdalio.clash.net.http.entity

data class Recharge (
    val freeDays: Int,
    val totalTime: Int,
    val amountTotal: Long,
    val amountPer: Long,
) : BaseRsp {
                /**
                 * Replaces only the generated text, while equals, hashCode and copy still come
                 * from all four constructor fields.
                 */
                override fun toString(): String {
                    return "Recharge(" +
                            "freeDays=$freeDays, " +
                            "totalTime=$totalTime, " +
                            "amountTotal=$amountTotal, " +
                            "amountPer=$amountPer" +
                            ")"
                }
}
