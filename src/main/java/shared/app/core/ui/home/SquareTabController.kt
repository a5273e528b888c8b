/*
 * A single process-wide flag that starts as hidden; @Volatile makes a write from setSquareHidden
 * visible to readers on other threads.
 */
package shared.app.core.ui.home

/** Whether the home's "square" entry is hidden. */
class SquareTabController private constructor() {
    @Volatile
    var isSquareHidden = true
        private set

    fun setSquareHidden(hidden: Boolean) {
        isSquareHidden = hidden
    }

    companion object {
        private val instance = SquareTabController()

        @JvmStatic
        fun getInstance() = instance
    }
}
