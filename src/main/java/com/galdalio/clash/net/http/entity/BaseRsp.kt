package com.galdalio.clash.net.http.entity

/**
 * Marks a parsed backend response.
 */
interface BaseRsp
