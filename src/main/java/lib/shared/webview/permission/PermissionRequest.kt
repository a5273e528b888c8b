package lib.shared.webview.permission

/** One permission to ask for, with the texts the request banner shows. */
class PermissionRequest @JvmOverloads constructor(
    val permission: String,
    val title: String,
    val desc: String,
    val isRequired: Boolean = false
)
