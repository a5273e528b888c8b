package core.shared.lib.account.photo.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.renvozo.library.account.R

/** Tells that the photo to crop could not be read; its one button closes it. */
class CropErrorDialog(context: Context) : AlertDialog(context) {
    init {
        setMessage(context.getString(R.string.accountsdk_crop_load_failed))
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.accountsdk_sure)) { d, _ -> d.dismiss() }
    }

    class Builder(private val context: Context) {
        fun create(): CropErrorDialog = CropErrorDialog(context)
    }
}
