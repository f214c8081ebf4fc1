/*
 * Shows the node name and picks a flag image by searching that name for Chinese country names,
 * falling back to a location icon.
 */
package app.home

import com.galdalio.clash.R
import com.galdalio.clash.fragment.home.HomeFragment

fun HomeFragment.updateCountryFlag(nodeName: String) {
    val nodeNameTv = nodeNameText
    val countryIv = countryImage
    nodeNameTv.text = nodeName
    // The checks run in order and the first match wins, so a name with two country names gets the
    // flag of the earlier check.
    if (nodeName.contains("中国")) {
        countryIv.setImageResource(R.drawable.flag_china)
    } else if (nodeName.contains("香港")) {
        // Hong Kong (香港) names reuse the China flag.
        countryIv.setImageResource(R.drawable.flag_china)
    } else if (nodeName.contains("日本")) {
        countryIv.setImageResource(R.drawable.flag_japan)
    } else if (nodeName.contains("韩国")) {
        countryIv.setImageResource(R.drawable.flag_korea)
    } else if (nodeName.contains("美国")) {
        countryIv.setImageResource(R.drawable.flag_usa)
    } else if (nodeName.contains("德国")) {
        countryIv.setImageResource(R.drawable.flag_germany)
    } else if (nodeName.contains("法国")) {
        countryIv.setImageResource(R.drawable.flag_france)
    } else if (nodeName.contains("俄罗斯")) {
        countryIv.setImageResource(R.drawable.flag_russia)
    } else if (nodeName.contains("新加坡")) {
        countryIv.setImageResource(R.drawable.flag_singapore)
    } else if (nodeName.contains("英国")) {
        countryIv.setImageResource(R.drawable.flag_uk)
    } else if (nodeName.contains("澳大利亚")) {
        countryIv.setImageResource(R.drawable.flag_australia)
    } else if (nodeName.contains("印度")) {
        countryIv.setImageResource(R.drawable.flag_india)
    } else if (nodeName.contains("加拿大")) {
        countryIv.setImageResource(R.drawable.flag_canada)
    } else if (nodeName.contains("马来西亚")) {
        // Malaysia (马来西亚) uses mlxy_icon rather than a flag_ drawable.
        countryIv.setImageResource(R.drawable.mlxy_icon)
    }else{
        // Reached when no listed country name appears, including for an empty node name.
        countryIv.setImageResource(R.drawable.ic_s_location)
    }
}
