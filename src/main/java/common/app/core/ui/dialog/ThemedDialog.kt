package common.app.core.ui.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog

/** The dialog of the app's dialog fragments, in the fragment's theme. */
class ThemedDialog(context: Context, theme: Int) : AppCompatDialog(context, theme)
