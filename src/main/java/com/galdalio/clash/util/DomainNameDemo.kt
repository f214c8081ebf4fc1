/*
 * Pulls the first host name out of a proxy log line and drops any port after it; main runs it on
 * one sample line.
 */
package com.galdalio.clash.util

class DomainNameDemo {
     fun getDomainNameFromString(log: String): String? {
         // 正则表达式，匹配可能带端口号的域名
         val pattern = Regex("([a-zA-Z0-9.-]+)\\.([a-zA-Z]{2,6})(:[0-9]{1,5})?")
         // 使用正则表达式查找匹配项
         val matchResult = pattern.find(log)
         // 提取域名（去掉端口号）
         return matchResult?.value?.substringBefore(":")
     }

    fun main() {
        val logMessage = "[TCP] 127.0.0.1:43132 --> uxip.meizu.com:80 match GeoIP(cn) using DIRECT"
        val domainName = getDomainNameFromString(log = logMessage)

        println("域名: $domainName")

    }
}
