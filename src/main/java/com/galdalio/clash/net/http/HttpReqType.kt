package com.galdalio.clash.net.http

/**
 * Tags a request so the screen observing [HttpStatus] knows which call a status belongs to.
 */
enum class HttpReqType {
    LOGIN, CHECK_LOGIN, REGISTER, BaseREGISTER, YZM, SplashBg,
    GETSMSCODE, PwdSMSCode, ChangeForget, CHANGE_PWD, APPDATAALTER, APPSHAREINFO,
    App_VERION_CHECK, GETAPPVERION, PHDOWNLOADURL, GetRuningNotice, ExpiryDays,
    AppStartupStatus, AppStopStatus, AppUpStatus, GET_AIRNODES, SelectNode, HEARTBEAT,
    VIPSIGN, UploadParameters, GetActivity, EXPENSES_RECORD,
    APP_DATA_INFO, ZFB_WITHDRAW,
    GET_POINTCARD_SURPLUS, POINT_CARD_RECHARGE, PURE_POINT_CARD_PAYMENT, GET_RECHARGE_INFO,
    PAY, QRPAY, QRPAYSTATU, WEBPAYQUERY, unionPay, BILAIPAY, BILAIPAYSTATUS,
    StripeType, StripeWeChat, APP_ALI_PAY, APP_WX_PAY
}
