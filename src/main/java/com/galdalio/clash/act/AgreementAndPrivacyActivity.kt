/*
 * Fills one layout with either the privacy policy or the user agreement, choosing both the title
 * and the body text from the same intent extra check.
 */
package com.galdalio.clash.act

import android.os.Bundle
import android.widget.TextView
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity

/**
 * Shows the privacy policy (extra "agreement" = "privacy_agreement") or the user agreement
 * ("user_agreement").
 */
class AgreementAndPrivacyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_activity_agreement)
        // Any other value of the extra, or no extra at all, selects the user agreement.
        val privacy = intent.getStringExtra("agreement") == "privacy_agreement"
        showTitleBar(getString(if (privacy) R.string.privacy_policy else R.string.user_agreement))
        findViewById<TextView>(R.id.tv_agreement_content).setText(
            if (privacy) R.string.privacy_policy_text else R.string.user_agreement_text)
    }
}
