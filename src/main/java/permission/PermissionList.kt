package permission

import android.Manifest
import android.os.Build

/** Permissions the camera translation screen needs: the camera, and reading pictures. */
object PermissionList {
    @JvmField
    val PERMISSIONS: Array<String> = arrayOf(
        Manifest.permission.CAMERA,
        if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
    )
}
