/*
 * A local alias, so callers can use Material's TabLayoutMediator under this package.
 */
package shared.app.core.widget.tab

typealias TabMediator = com.google.android.material.tabs.TabLayoutMediator
