package sdk.sub.core.ui.callback

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.DialogFragment
import vendor.subscription.sdk.internal.data.ErrorResult
import vendor.subscription.sdk.internal.data.PaySignResult

/**
 * Hears the material cart: its creation and release, the selection, the settlement's result and
 * errors (type 1 a failed sign-in, type 2 materials or balance that couldn't be loaded).
 */
interface ShoppingCartCallback {
    fun onLoginSuccess(activity: FragmentActivity) {}
    fun onError(activity: FragmentActivity, type: Int, error: ErrorResult) {}
    fun onFragmentCreated(fragment: DialogFragment) {}
    fun onFragmentReleased(fragment: DialogFragment) {}
    fun onSelectionChanged(fragment: DialogFragment, deselected: List<String>, selected: List<String>) {}
    fun onSaveResult(fragment: DialogFragment, success: Boolean, result: PaySignResult?, error: ErrorResult?) {}
}
