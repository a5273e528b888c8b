/*
 * Lays out a 48dp-high bar in code. It has a close icon at top start, a centered column with the
 * title and subtitle, and a right icon at top end that starts hidden. The setters change text,
 * icons, listeners and visibility. The subtitle hides itself when it is empty, and setRightButton
 * sets the right icon, its listener and its visibility in one call. The close icon and the title
 * carry fixed ids.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.library.account.R

/** The half-screen login sheets' title bar: close (or back) on the left, title and subtitle, a right button. */
class AccountHalfScreenTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val close = ImageView(context)
    private val title = TextView(context)
    private val subTitle = TextView(context)
    private val right = ImageView(context)

    init {
        // 48dp in pixels. Example: density 2 gives 96px square icons, and the text column sits h/4
        // = 24px from the top.
        val h = (48 * resources.displayMetrics.density).toInt()
        close.id = R.id.iv_login_close
        close.setImageResource(R.drawable.accountsdk_close_ic)
        close.contentDescription = context.getString(R.string.accountsdk_close)
        addView(close, LayoutParams(h, h, Gravity.START or Gravity.TOP))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.gravity = Gravity.CENTER_HORIZONTAL
        title.id = R.id.tv_title
        title.textSize = 17f
        title.setTextColor(0xFF161617.toInt())
        subTitle.textSize = 13f
        // Stays hidden until setSubTitle receives non-empty text.
        subTitle.visibility = View.GONE
        texts.addView(title)
        texts.addView(subTitle)
        addView(texts, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP).apply { topMargin = h / 4 })
        // Stays hidden until setRightButton or setButtonsVisibility shows it; setting only its
        // image or listener doesn't.
        right.visibility = View.GONE
        addView(right, LayoutParams(h, h, Gravity.END or Gravity.TOP))
    }

    fun setTitle(text: CharSequence?) { title.text = text }
    fun setSubTitle(text: CharSequence?) {
        subTitle.text = text
        subTitle.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    fun setBackImageResource(res: Int) = close.setImageResource(res)
    fun setOnCloseListener(listener: OnClickListener?) = close.setOnClickListener(listener)
    fun setRightImageResource(res: Int) = right.setImageResource(res)
    fun setOnRightBtnClickListener(listener: OnClickListener?) = right.setOnClickListener(listener)
    fun setRightButton(res: Int, listener: OnClickListener?) {
        right.setImageResource(res)
        right.setOnClickListener(listener)
        right.visibility = View.VISIBLE
    }
    fun setRightBtn(res: Int, listener: OnClickListener?) = setRightButton(res, listener)
    /**
     * Takes View visibility constants such as VISIBLE, INVISIBLE or GONE for each button.
     */
    fun setButtonsVisibility(closeVisibility: Int, rightVisibility: Int) {
        close.visibility = closeVisibility
        right.visibility = rightVisibility
    }
}
