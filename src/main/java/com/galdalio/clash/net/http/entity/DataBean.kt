/*
 * Holds one record read from a JSON response by Gson, one nullable property per JSON key. Each
 * @field:SerializedName puts the annotation on the backing field, which is where Gson looks for
 * it, so snake_case keys such as "out_trade_no" map to camelCase properties. Keys missing from the
 * JSON leave their property null.
 */
package com.galdalio.clash.net.http.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use. Most amounts, such as cashFee and totalFee, are String? and must be parsed before any
 * arithmetic, while appid, refundable, timeEnd and totalRefundFee are Int?, so a non-numeric JSON
 * value for those makes Gson fail.
 */
data class DataBean(

	@field:SerializedName("app_format")
	val appFormat: String? = null,

	@field:SerializedName("app")
	val app: String? = null,

	@field:SerializedName("appid")
	val appid: Int? = null,

	@field:SerializedName("attach")
	val attach: String? = null,

	@field:SerializedName("bank_type")
	val bankType: String? = null,

	@field:SerializedName("body")
	val body: String? = null,

	@field:SerializedName("cash_fee")
	val cashFee: String? = null,

	@field:SerializedName("cash_fee_type")
	val cashFeeType: String? = null,

	@field:SerializedName("create_time")
	val createTime: String? = null,

	@field:SerializedName("detail")
	val detail: String? = null,

	@field:SerializedName("discount")
	val discount: String? = null,

	@field:SerializedName("fee_type")
	val feeType: String? = null,

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("is_subscribe")
	val isSubscribe: String? = null,

	@field:SerializedName("mch_name")
	val mchName: String? = null,

	@field:SerializedName("nonce_str")
	val nonceStr: String? = null,

	@field:SerializedName("out_trade_no")
	val outTradeNo: String? = null,

	@field:SerializedName("pay_amount")
	val payAmount: String? = null,

	@field:SerializedName("provider")
	val provider: String? = null,

	@field:SerializedName("qrcode")
	val qrcode: String? = null,

	@field:SerializedName("refundable")
	val refundable: Int? = null,

	@field:SerializedName("sn")
	val sn: String? = null,

	@field:SerializedName("time_end")
	val timeEnd: Int? = null,

	@field:SerializedName("total_fee")
	val totalFee: String? = null,

	@field:SerializedName("total_refund_fee")
	val totalRefundFee: Int? = null,

	@field:SerializedName("trade_state")
	val tradeState: String? = null,

	@field:SerializedName("trade_type")
	val tradeType: String? = null,

	@field:SerializedName("transaction_id")
	val transactionId: String? = null,

	@field:SerializedName("wallet")
	val wallet: String? = null,

	@field:SerializedName("sign")
	val sign: String? = null

)
