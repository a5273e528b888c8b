/*
 * Wraps one numeric EditText whose length filter matches codeLength. A TextWatcher reports the
 * code once its length equals codeLength. Changing codeLength replaces the filter, and clear
 * empties the field.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import com.renvozo.library.account.R

/** The code field of the SMS and email code pages: digits only, told when all [codeLength] are typed. */
class AccountVerifyCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Both callbacks have empty defaults, so an implementer overrides only what it needs. Both
     * fire with the same code, entered first.
     */
    interface VerifyCodeCompleteListener {
        fun onVerifyCodeEntered(verifyCode: String) {}
        fun onVerifyCodeComplete(verifyCode: String) {}
    }

    val editText: EditText = EditText(context)
    var codeLength = 4
        set(value) {
            field = value
            // Replaces the field's filters so the cap follows codeLength.
            editText.filters = arrayOf(InputFilter.LengthFilter(value))
        }
    private var listener: VerifyCodeCompleteListener? = null

    init {
        editText.id = R.id.et_input_code
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setHint(R.string.accountsdk_verify_code_hint)
        editText.filters = arrayOf(InputFilter.LengthFilter(codeLength))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val code = s?.toString() ?: ""
                // Fires on every change that leaves exactly codeLength characters. With 4, typing
                // the fourth digit fires, deleting one and retyping it fires again, and the filter
                // blocks a fifth.
                if (code.length == codeLength) {
                    listener?.onVerifyCodeEntered(code)
                    listener?.onVerifyCodeComplete(code)
                }
            }
        })
    }

    fun setOnVerifyCodeCompleteLister(listener: VerifyCodeCompleteListener?) {
        this.listener = listener
    }

    fun clear() = editText.setText("")
}
