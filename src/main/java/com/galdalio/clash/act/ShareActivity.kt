/*
 * Shows the share screen. On creation it asks ShareAtyVM for share info using the remembered
 * username and observes the view model's status data through ShareStatusHandler. The share button
 * builds plain text from the ShareTxt resource and shareContent, then opens the system chooser.
 * The back and share clicks both go through ShareClickListener, told apart by its second argument.
 */
package com.galdalio.clash.act

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import app.ui.handlers.FunctionAdapterObserver
import app.ui.handlers.ShareClickListener
import app.ui.handlers.ShareStatusHandler
import com.tencent.mmkv.MMKV
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.view.dialog.RxDialogShapeLoading
import text.MessageFormatter

class ShareActivity : BaseActivity() {

    lateinit var shareBtn: View
    lateinit var tvShareUrl: TextView
    lateinit var tvShareContent: TextView
    lateinit var rxDialogShapeLoading: RxDialogShapeLoading
    /**
     * shareText inserts this as it stands at click time, so sharing before it is set sends the
     * text with an empty value.
     */
    var shareContent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_share)
        
        tvShareContent = findViewById(R.id.tv_share_conetent)
        tvShareUrl = findViewById(R.id.tv_share_url)
        shareBtn = findViewById(R.id.tv_share_btn)
        // A quick answer can replace Loading before the observer starts, so the handler may cancel
        // the dialog without having made one.
        rxDialogShapeLoading = RxDialogShapeLoading(this)
        
        findViewById<AppCompatImageView>(R.id.aiBack).setOnClickListener(
            ShareClickListener(this, 0)
        )
        shareBtn.setOnClickListener(
            ShareClickListener(this, 1)
        )
        
        val viewModel = ViewModelProvider(this).get(ShareAtyVM::class.java)
        // With no remembered username the request is skipped, and only the observer is set up.
        MMKV.defaultMMKV().decodeString("remember_username")?.let {
            viewModel.share(it)
        }
        // The observer is attached after share() starts, but LiveData still delivers its latest
        // value to an observer once it becomes active.
        viewModel.statusData.observe(this, FunctionAdapterObserver(2, ShareStatusHandler(this)))
    }

    fun shareText() {
        val fullShareText = MessageFormatter.formatMessage(
            resources.getString(R.string.ShareTxt), 
            shareContent
        )
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, fullShareText)
            type = "text/plain"
        }
        // A null title lets the system chooser show its default heading.
        startActivity(Intent.createChooser(shareIntent, null))
    }
}
