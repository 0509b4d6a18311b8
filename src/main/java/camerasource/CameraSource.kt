/*
 * Callback has one method each for a flash status change, a taken picture with its bytes and
 * RotationInfo, and a failure; start takes the Callback, and bindPreview ties a CameraView to a
 * lifecycle owner.
 */
package camerasource

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.cylerex.camera.cameraview.CameraView
import rotation.RotationInfo

/** Still-picture camera of the translation screen. */
interface CameraSource {
    fun bindPreview(context: Context, cameraView: CameraView, owner: LifecycleOwner)
    fun start(callback: Callback)
    fun setFlash(on: Boolean, persist: Boolean)
    fun takePicture()

    interface Callback {
        /** 0: flash on, 1: flash off. */
        fun onStatusChange(status: Int)
        fun onPicturetaked(data: ByteArray, metadata: RotationInfo)
        fun onPicturetakeFail(exception: Exception)
    }
}
