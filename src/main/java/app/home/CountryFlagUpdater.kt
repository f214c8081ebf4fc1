package app.home

import com.galdalio.clash.R
import com.galdalio.clash.fragment.home.HomeFragment

/**
 * Shows the node name and picks a flag from the first country name it contains.
 */
fun HomeFragment.updateCountryFlag(s: String) {
    val nodeNameTv = nodeNameText
    val countryIv = countryImage
    nodeNameTv.text = s
    // The checks run in order and the first match wins, so a name with two country words gets the
    // earlier flag.
    if (s.contains("中国")) {
        countryIv.setImageResource(R.drawable.flag_china)
    } else if (s.contains("香港")) {
        // Hong Kong uses the same flag as China.
        countryIv.setImageResource(R.drawable.flag_china)
    } else if (s.contains("日本")) {
        countryIv.setImageResource(R.drawable.flag_japan)
    } else if (s.contains("韩国")) {
        countryIv.setImageResource(R.drawable.flag_korea)
    } else if (s.contains("美国")) {
        countryIv.setImageResource(R.drawable.flag_usa)
    } else if (s.contains("德国")) {
        countryIv.setImageResource(R.drawable.flag_germany)
    } else if (s.contains("法国")) {
        countryIv.setImageResource(R.drawable.flag_france)
    } else if (s.contains("俄罗斯")) {
        countryIv.setImageResource(R.drawable.flag_russia)
    } else if (s.contains("新加坡")) {
        countryIv.setImageResource(R.drawable.flag_singapore)
    } else if (s.contains("英国")) {
        countryIv.setImageResource(R.drawable.flag_uk)
    } else if (s.contains("澳大利亚")) {
        countryIv.setImageResource(R.drawable.flag_australia)
    } else if (s.contains("印度")) {
        countryIv.setImageResource(R.drawable.flag_india)
    } else if (s.contains("加拿大")) {
        countryIv.setImageResource(R.drawable.flag_canada)
    } else if (s.contains("马来西亚")) {
        countryIv.setImageResource(R.drawable.mlxy_icon)
    }else{
        // Names with no known country get a generic location icon.
        countryIv.setImageResource(R.drawable.ic_s_location)
    }
}
