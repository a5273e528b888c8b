/*
 * Builds one spannable line from the agreement prefix, the policy names and an optional operator
 * notice, then installs it on the TextView with link handling. Names are joined with commas and a
 * final "and" word. A policy with a non-empty URL becomes a clickable span that opens the URL in a
 * viewing app.
 */
package com.renvozo.library.account.util

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountPolicyBean

/** The agreement line under a login form: "I have read and agree to" the policies, each a link. */
object RuleHelper {
    @JvmStatic
    fun setRuleText(
        activity: Activity,
        textView: TextView,
        operatorName: String?,
        policyBeans: List<AccountPolicyBean>?,
        operatorAvailable: Boolean,
        policyCheckEnabled: Boolean
    ) {
        val sb = SpannableStringBuilder(activity.getString(R.string.accountsdk_agree_prefix))
        // A null list falls back to two entries named from the user-agreement and privacy-policy
        // strings.
        val policies = policyBeans ?: listOf(
            AccountPolicyBean(activity.getString(R.string.accountsdk_user_agreement), null, null),
            AccountPolicyBean(activity.getString(R.string.accountsdk_privacy_policy), null, null)
        )
        // Example with policies A, B, C: A, then ", B", then the and-string before C. With two
        // policies only the and-string separates them.
        policies.forEachIndexed { i, policy ->
            if (i > 0) sb.append(if (i == policies.size - 1) activity.getString(R.string.accountsdk_and) else ", ")
            // Recorded after the separator so the span covers just the name.
            val start = sb.length
            sb.append(policy.name ?: policy.title ?: "")
            val url = policy.url
            if (!url.isNullOrEmpty()) {
                sb.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }, start, sb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        if (operatorAvailable && !operatorName.isNullOrEmpty()) {
            sb.append(" ").append(activity.getString(R.string.accountsdk_operator_service, operatorName))
        }
        textView.text = sb
        // The transparent highlight hides the tap flash, and LinkMovementMethod is what makes the
        // spans receive clicks.
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
