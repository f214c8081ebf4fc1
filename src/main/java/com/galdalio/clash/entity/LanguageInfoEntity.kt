package com.galdalio.clash.entity

//多语言实体类
//id 语言id
//language 语言key
//languageStr 用来展示的语言字符串
//isChoose是否是当前选中的语言
data class LanguageInfoEntity(
    val id: Int,
    val language: String,
    val languageStr: String,
    var isChoose: Boolean,
)
