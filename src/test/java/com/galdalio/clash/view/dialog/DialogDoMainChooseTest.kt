/*
 * Seeds MMKV with two saved hosts, the current host and the first host, then opens
 * DialogDoMainChoose on a Robolectric activity. It checks the list: both hosts shown, the current
 * host selected, addresses masked and the first host tagged.
 */
package com.galdalio.clash.view.dialog

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.act.AppSession
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DialogDoMainChooseTest {
    @get:Rule
    val session = AppSession()

    @Test
    fun listsSavedHostsMaskedAndMarksTheCurrentOne() {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode("router_host", linkedSetOf("https://api.example.com", "https://api2.example.org"))
        mmkv.encode("current_host", "https://api2.example.org")
        mmkv.encode("first_host", "https://api.example.com")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val dialog = DialogDoMainChoose(activity)
        dialog.show()
        // Idling lets the RecyclerView bind and lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val adapter = dialog.domainListAdapter
        assertEquals(2, adapter.itemCount)
        val current = adapter.data.indexOfFirst { it.address == "https://api2.example.org" }
        assertEquals(current, adapter.selectedPosition)
        val rows = (0 until dialog.domainRecyclerView.childCount).map {
            dialog.domainRecyclerView.getChildAt(it).findViewById<TextView>(R.id.domain_list_item_tv_address_name).text.toString()
        }
        assertEquals(setOf("api.e*****e.com (推荐)", "api2.e*****e.org"), rows.toSet())
    }
}
