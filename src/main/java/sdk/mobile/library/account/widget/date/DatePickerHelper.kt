package sdk.mobile.library.account.widget.date

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Locale

/** The account page's date picker: the system's date dialog (months counted from 0, as Calendar does). */
object DatePickerHelper {
    fun interface OnDatePicked {
        fun onDatePicked(year: Int, monthOfYear: Int, dayOfMonth: Int)
    }

    @JvmStatic
    fun show(activity: Activity?, year: Int, monthOfYear: Int, dayOfMonth: Int, callback: OnDatePicked) {
        if (activity == null || activity.isFinishing) return
        DatePickerDialog(activity, { _, y, m, d -> callback.onDatePicked(y, m, d) }, year, monthOfYear, dayOfMonth).show()
    }

    /** "MM-dd" for month (1 to 12) and day, joined by [separator]. */
    @JvmStatic
    fun formatMonthDay(month: Int, day: Int, separator: String): String =
        String.format(Locale.US, "%02d%s%02d", month, separator, day)
}
