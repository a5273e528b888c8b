/*
 * Callback for a list row's click, giving the row's position and its item.
 */
package common.app.base.listener

interface ItemClickListener<T> {
    fun onItemClick(position: Int, data: T)
}
