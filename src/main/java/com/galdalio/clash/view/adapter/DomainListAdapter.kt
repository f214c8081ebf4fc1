/*
 * Renders each DomainItemBean as a selectable row whose radio button and selected label follow
 * selectedPosition, and whose text is a partly masked form of the address. The masked text gets a
 * " (推荐)" suffix when the raw address equals the "first_host" string read from the default MMKV
 * store on every bind.
 */
package com.galdalio.clash.view.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.radiobutton.MaterialRadioButton
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.entity.DomainItemBean

class DomainListAdapter(layoutResId: Int) :
    BaseQuickAdapter<DomainItemBean, BaseViewHolder>(layoutResId), LoadMoreModule {
    /**
     * convert compares each row's layoutPosition with this value, so -1 matches no row; rows show
     * a new value only after they are rebound.
     */
    var selectedPosition = -1 // 默认未选中

    var addressIndex: Int = 1

    override fun convert(holder: BaseViewHolder, item: DomainItemBean) {
        val selectedTextView = holder.getView<TextView>(R.id.domain_selected_tv)
        val domainRadioButton = holder.getView<MaterialRadioButton>(R.id.domain_item_checked)

        val position = holder.layoutPosition
        // 设置单选按钮状态
        if (position == selectedPosition) {
            domainRadioButton.isChecked = true
            selectedTextView.visibility = View.VISIBLE
        } else {
            domainRadioButton.isChecked = false
            selectedTextView.visibility = View.INVISIBLE
        }
        val domainTextView = holder.getView<TextView>(R.id.domain_list_item_tv_address_name)
        if (!item.address.isNullOrEmpty()) {
            val mmkv = MMKV.defaultMMKV()
            val firstHost = mmkv.decodeString("first_host", "")
            val stringBuilder = StringBuilder()

            var domain = item.address!!.replace("https://", "")

            // 检查域名片段
            val domainSegments = domain.split(".")
            // Only addresses with three or more dot segments are masked: "api.example.com" keeps
            // "api" and "com" and turns "example" into "e*****e", giving "api.e*****e.com";
            // "example.com" stays as is.
            if (domainSegments.size > 2) {
                val maskedSegments = mutableListOf<String>()
                for (i in domainSegments.indices) {
                    if (i == 0 || i == domainSegments.size - 1) {
                        maskedSegments.add(domainSegments[i])
                    } else {
                        val segment = domainSegments[i]
                        if (segment.length > 2) {
                            val maskedSegment =
                                segment.first() + "*".repeat(segment.length - 2) + segment.last()
                            maskedSegments.add(maskedSegment)
                        } else {
                            // Middle segments of one or two characters become all stars, e.g. "ab"
                            // becomes "**".
                            maskedSegments.add("*".repeat(segment.length))
                        }
                    }
                }
                domain = maskedSegments.joinToString(".")
            }

            stringBuilder.append(domain)

            if (item.address == firstHost) {
                stringBuilder.append(" (推荐)")
            }

            domainTextView.text = stringBuilder.toString()
        }
        addressIndex++

    }
}
