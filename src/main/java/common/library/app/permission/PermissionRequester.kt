package common.library.app.permission

import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Asks for runtime permissions for a fragment. Must be made before the fragment starts. A request
 * carries a type; when all its permissions are granted onGranted(type) runs, else
 * onDenied(type, denied permissions).
 */
class PermissionRequester(
    private val fragment: Fragment,
    private val onGranted: (Int) -> Unit,
    private val onDenied: (Int, List<String>) -> Unit
) {
    private var pendingType = 0

    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        val denied = result.filterValues { !it }.keys.toList()
        if (denied.isEmpty()) onGranted(pendingType) else onDenied(pendingType, denied)
    }

    fun request(type: Int, vararg permissions: String) {
        val ctx = fragment.requireContext()
        if (permissions.all { ContextCompat.checkSelfPermission(ctx, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted(type)
            return
        }
        pendingType = type
        launcher.launch(arrayOf(*permissions))
    }
}
