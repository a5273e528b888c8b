/*
 * Builds the bar in code: a 48dp back icon at start, a centered title, and a right text button at
 * end that starts hidden. The right button can show a word, a start-side icon or both. Every
 * setter that gives it content also makes it visible, except setRightImageResource;
 * setOnRightTitleClickListener only sets the listener. A right-title attribute in the layout is
 * applied during construction.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.renvozo.library.account.R

/** The login pages' top bar: a back button, a title, and an optional right button. */
class AccountSdkNewTopBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val back = ImageView(context)
    private val title = TextView(context)
    private val right = TextView(context)

    init {
        // Example: density 3 gives h = 144px, and the right button's side padding is h/3 = 48px.
        val h = (48 * resources.displayMetrics.density).toInt()
        back.id = R.id.accountsdk_topbar_back
        back.setImageResource(R.drawable.accountsdk_back_ic)
        back.contentDescription = context.getString(R.string.accountsdk_back)
        addView(back, LayoutParams(h, h, Gravity.START or Gravity.CENTER_VERTICAL))
        title.id = R.id.accountsdk_topbar_title
        title.textSize = 17f
        title.setTextColor(0xFF161617.toInt())
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        right.id = R.id.accountsdk_topbar_right
        right.visibility = View.GONE
        right.setPadding(h / 3, 0, h / 3, 0)
        right.gravity = Gravity.CENTER
        addView(right, LayoutParams(LayoutParams.WRAP_CONTENT, h, Gravity.END or Gravity.CENTER_VERTICAL))
        // a page's layout may give the right button's word (e.g. the switch page's "Edit")
        val a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkNewTopBar)
        // Uses the one-argument setRightTitle, so the word shows with no listener until
        // setOnRightTitleClickListener is called.
        a.getString(R.styleable.AccountSdkNewTopBar_accountsdk_right_title)?.let { setRightTitle(it) }
        // Frees the TypedArray, so it must come after the last read from it.
        a.recycle()
    }

    fun setTitle(text: CharSequence?) {
        title.text = text
    }

    fun setTitle(res: Int) = title.setText(res)

    fun setOnBackClickListener(listener: OnClickListener?) = back.setOnClickListener(listener)

    fun setButtonVisibility(backVisibility: Int, rightVisibility: Int) {
        back.visibility = backVisibility
        right.visibility = rightVisibility
    }

    fun setLeftImageResource(res: Int) = back.setImageResource(res)

    fun hideBackButton() {
        back.visibility = View.GONE
    }

    fun setRightTitle(text: CharSequence?, listener: OnClickListener?) {
        right.text = text
        right.setOnClickListener(listener)
        right.visibility = View.VISIBLE
    }

    fun setRightTitle(text: CharSequence?) {
        right.text = text
        right.visibility = View.VISIBLE
    }

    fun setOnRightTitleClickListener(listener: OnClickListener?) = right.setOnClickListener(listener)

    fun setRightImageResource(res: Int) {
        // The icon sits on the start side of the text view, and any text already set stays beside
        // it.
        right.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
    }

    fun setRightButton(text: CharSequence?, listener: OnClickListener?) = setRightTitle(text, listener)

    fun setRightButton(res: Int, listener: OnClickListener?) {
        // Clears the text so only the icon shows.
        right.text = null
        setRightImageResource(res)
        right.setOnClickListener(listener)
        right.visibility = View.VISIBLE
    }

    fun showRightButton(res: Int, listener: OnClickListener?) = setRightButton(res, listener)

    /**
     * Changes visibility only; the text, icon and listener stay as they were set.
     */
    fun showRightButton(show: Boolean) {
        right.visibility = if (show) View.VISIBLE else View.GONE
    }
}
