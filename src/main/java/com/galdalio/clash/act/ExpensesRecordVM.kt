/*
 * Builds the form parameters for one page of expense records and runs the request under
 * HttpReqType.EXPENSES_RECORD, the type ExpensesRecordActivity filters on. Phone number and token
 * come from ToastHelper and the user id from the default MMKV store. The page number comes from
 * PageInfo and the page size is fixed at 5.
 */
package com.galdalio.clash.act

import com.tencent.mmkv.MMKV
import com.galdalio.clash.base.BaseViewMode
import com.galdalio.clash.net.http.HttpApi
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.NetService
import util.ToastHelper

/**
 *  @description： 获取消费记录
 */
class ExpensesRecordVM : BaseViewMode(){
    fun getExpensesRecord(page: PageInfo){
        val api = NetService.instances.createHttps(HttpApi::class.java)
        val phoneNumber = ToastHelper.getString("remember_username", "")
        val token = ToastHelper.getString("ph_token", "")
        val userId = MMKV.defaultMMKV().decodeString("user_id")!!
        val map = hashMapOf<String, String>("phoneNumber" to phoneNumber,
            "userId" to userId,
            "phToken" to token,
            "pageno" to "${page.page}",
            "pageSize" to "5"
        )
        doAsync(HttpReqType.EXPENSES_RECORD) {
            api.getExpensesRecord(map)
        }
    }
}
