package com.renvozo.library.mtsubxml.helper

import android.app.Activity
import android.widget.TextView
import vendor.subscription.sdk.internal.data.ProductListData

/** The agreement row's text of a product; a tap on it opens the product's agreement. */
object AgreementTextHelper {
    interface OnAgreementClickListener {
        fun onAgreementLinkClick(agreementId: Int)
    }

    @JvmStatic
    fun bind(
        product: ProductListData.ListData, textView: TextView, themeId: Int, activity: Activity,
        listener: OnAgreementClickListener
    ) {
        textView.text = product.agreementInfo.protocolText
        textView.setOnClickListener { listener.onAgreementLinkClick(product.agreementInfo.protocolType) }
    }
}
