/*
 * Builds a message dialog from string resource ids. It inflates one layout, fills in the title,
 * message and buttons, and hands the view to the base dialog through setView. Either button first
 * dismisses the dialog, then reports its key to the listener with a null second argument.
 * Subclasses reach the message text through messageView to change it after construction.
 */
package shared.app.core.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseDialog
import shared.app.core.callback.OptionCallback

/**
 * A dialog with a title, a message and one or two buttons: positive answers key 0, negative key
 * 1, then the dialog closes.
 */
open class AppMessageDialog(
    context: Context,
    private val listener: OptionCallback,
    title: Int,
    message: Int,
    positive: Int,
    negative: Int?
) : BaseDialog(context) {

    /**
     * Kept visible to subclasses so they can restyle or relink the message after init has set its
     * text; the privacy dialogs pass it to linkPrivacyPolicy.
     */
    protected val messageView: TextView

    init {
        tag = javaClass.simpleName
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_app_message, null)
        view.findViewById<TextView>(R.id.dialog_title).setText(title)
        messageView = view.findViewById<TextView>(R.id.dialog_message).apply { setText(message) }
        view.findViewById<Button>(R.id.dialog_positive).apply {
            setText(positive)
            setOnClickListener { answer(0) }
        }
        view.findViewById<Button>(R.id.dialog_negative).apply {
            // With no negative text the button is hidden rather than removed, so its listener is
            // still attached but a GONE view receives no taps.
            if (negative == null) visibility = View.GONE else setText(negative)
            setOnClickListener { answer(1) }
        }
        setView(view)
    }

    /**
     * Dismisses before notifying, so a listener that opens another dialog or finishes the activity
     * does so after this one is gone.
     */
    private fun answer(key: Int) {
        dismiss()
        listener.onResult(key, null)
    }
}
