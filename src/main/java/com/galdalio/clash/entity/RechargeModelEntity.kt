/*
 * Recharge option record; payType, payOrder and sort can be reassigned after construction.
 */
package com.galdalio.clash.entity

data class RechargeModelEntity(
    val payModel:Int,
    val payChannel:String,
    val payParam:String,
    var payType:Int,
    var payOrder:Int,
    var sort:Int,
)
