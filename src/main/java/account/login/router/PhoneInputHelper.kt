/*
 * Checks what the login pages' fields hold and reports a failure as a short toast. The differently
 * named or differently typed variants each delegate to one implementation. isChina decides which
 * phone rule applies, so the typed-phone checks share one reading of the area code. The object
 * keeps no state; the widget methods act directly on the view they are given.
 */
package account.login.router

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.renvozo.library.account.R

/** The phone, password and email checks of the login pages, and the login button's state. */
object PhoneInputHelper {
    /**
     * Null or empty counts as +86, and surrounding spaces and one leading + are ignored: "+86", "
     * 86" and "" pick the 11-digit rule, while "852" does not.
     */
    private fun isChina(areaCode: String?) = areaCode.isNullOrEmpty() || areaCode.trim().removePrefix("+") == "86"

    /** A +86 number is 11 digits starting with 1; others 5 to 15 digits. */
    @JvmStatic
    fun isPhoneValid(areaCode: String?, phone: String?): Boolean {
        val p = phone?.trim() ?: return false
        // Whole-string match on the trimmed number. Under +86, "13800138000" passes, but a
        // 10-digit number or one starting with 2 fails; elsewhere "12345" passes and 16 digits
        // fail.
        return if (isChina(areaCode)) p.matches(Regex("1\\d{10}")) else p.matches(Regex("\\d{5,15}"))
    }

    @JvmStatic
    fun isPhoneValid(context: Context, areaCode: String?, phone: String?): Boolean = isPhoneValid(areaCode, phone)

    /** Whether the phone may be sent; says why not. */
    @JvmStatic
    fun checkPhone(context: Context, areaCode: String?, phone: String?): Boolean {
        // Checked first, so an empty field gets the missing-phone message rather than the
        // wrong-format one.
        if (phone.isNullOrEmpty()) {
            toast(context, R.string.accountsdk_login_phone_null)
            return false
        }
        if (!isPhoneValid(areaCode, phone)) {
            toast(context, R.string.accountsdk_login_phone_error)
            return false
        }
        return true
    }

    /**
     * A null context throws NullPointerException here.
     */
    @JvmStatic
    fun validate(context: Context?, areaCode: String?, phone: String?): Boolean = checkPhone(context!!, areaCode, phone)

    @JvmStatic
    fun checkPhoneNumber(context: Context, areaCode: String?, phone: String?): Boolean = checkPhone(context, areaCode, phone)

    /** Marks the field while a +86 number is too long to be one. */
    @JvmStatic
    fun checkPhoneInput(context: Context, areaCode: String?, editText: EditText) {
        val p = editText.text?.toString()?.trim() ?: ""
        // Flags only over-long +86 input while typing, leaving short input to checkPhone; null
        // clears an earlier error.
        editText.error = if (isChina(areaCode) && p.length > 11) context.getString(R.string.accountsdk_login_phone_error) else null
    }

    /** A password is 6 to 16 characters. */
    @JvmStatic
    fun isPasswordValid(context: Context, password: String?, toast: Boolean): Boolean {
        // Counts UTF-16 units, 6 to 16 inclusive; null fails.
        val ok = password != null && password.length in 6..16
        if (!ok && toast) toast(context, R.string.accountsdk_login_password_error)
        return ok
    }

    @JvmStatic
    fun checkPassword(context: Context, password: String?, toast: Boolean): Boolean = isPasswordValid(context, password, toast)

    @JvmStatic
    fun isEmailValid(context: Context, email: String?): Boolean {
        val ok = !email.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        // Unlike the password check, this always toasts on failure.
        if (!ok) toast(context, R.string.accountsdk_login_email_error)
        return ok
    }

    /** The phone hint for the area code: 11 digits for +86. */
    @JvmStatic
    fun refreshPhoneHint(context: Context?, areaCode: String?, editText: EditText) {
        // Uses the field's own context and sets the same hint for every area code; the context and
        // areaCode arguments are not read.
        editText.hint = editText.context.getString(R.string.accountsdk_login_phone)
    }

    @JvmStatic
    fun applyAreaCode(context: Context?, areaCode: String?, editText: EditText) = refreshPhoneHint(context, areaCode, editText)

    @JvmStatic
    fun setButtonEnable(enable: Boolean, view: View) {
        view.isEnabled = enable
        view.alpha = if (enable) 1f else 0.5f
    }

    @JvmStatic
    fun setButtonEnabled(enable: Boolean, view: View) = setButtonEnable(enable, view)

    @JvmStatic
    fun setPasswordVisible(context: Context, visible: Boolean, editText: EditText) {
        editText.transformationMethod = if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        // Puts the cursor back at the end of the text after the transformation changes.
        editText.setSelection(editText.text?.length ?: 0)
    }

    private fun toast(context: Context, res: Int) = Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
}
