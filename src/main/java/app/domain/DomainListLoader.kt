package app.domain

import com.orhanobut.logger.Logger
import com.galdalio.clash.base.PublicViewMode
import com.galdalio.clash.entity.DomainRsp
import com.galdalio.clash.net.http.HttpApi

class DomainListLoader(
    private val mode: PublicViewMode,
    private val api: HttpApi
) {
    suspend fun run(): List<String> {
        val rsp = mode.doAsyncEncodeStrBg(DomainRsp::class.java) {
            api.getDomain()
        }
        Logger.d("~~~~~! $rsp")
        val domainList = mutableListOf<String>()
        val domainRsp = rsp as DomainRsp
        // A proxyPattern of 0 writes proxy_all then bypass_list. Any other value, including null
        // data or a null pattern, writes bypass_all then proxy_list.
        if (domainRsp.data?.proxyPattern == 0) {
            //白名单 代理所有
            domainList.add("[proxy_all]")
            domainList.add("[bypass_list]")
        } else {
            //黑名单 bypass 所有
            domainList.add("[bypass_all]")
            domainList.add("[proxy_list]")
        }
        domainRsp.data?.domain?.forEach {
            var domainFormat = it
            Logger.d("domainFormat : $domainFormat")
            if (domainFormat.startsWith("https://www.")) {
                domainFormat = domainFormat.removePrefix("https://www.")
                Logger.d("domainFormat 1 : $domainFormat")
            }
            else {
                Logger.d("domainFormat 2 : $domainFormat")
            }
            // Only one slash is dropped, so "a.com//" becomes "a.com/".
            if (domainFormat.endsWith("/")) {
                // 移除最后一个字符（斜杠）字符
                domainFormat = domainFormat.substring(0, domainFormat.length - 1)
                Logger.d("domainFormat 3 : $domainFormat")
            }
            Logger.d("domainFormat 11 : $domainFormat")
            domainList.add(domainFormat)
        }
        return domainList
    }
}
