/*
 * Takes a photo with CameraX behind a loading dialog, saves it to app-private storage and opens
 * the image adjust screen with the saved name. onCapture shows the dialog, applies the flash mode
 * and starts takePicture on a background executor. The nested CaptureCallback writes the bytes and
 * launches the activity, then on the UI thread either dismisses the dialog or shows an error
 * toast. The dialog also serves as a busy flag, so a second capture is ignored while it is
 * showing, and the flash is switched off after each result.
 */
package app.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import app.camera.CaptureCallback
import app.log.BackgroundExecutor
import app.log.IoUtils
import app.log.ToastHelper
import app.log.VerboseLogger
import app.res.StringIds
import app.ui.dialog2.LoadingDialog
import com.transsion.scanningrecharger.renledor.view.activity.ImageAdjustActivity
import java.io.FileOutputStream
import java.io.IOException

class TakePhotoImpl : CaptureCallback {

    var mOsLoadingDialog: LoadingDialog? = null

    private class CaptureCallback(
        private val context: Context,
        private val capture: ImageCapture,
        private val takePhoto: TakePhotoImpl
    ) : ImageCapture.OnImageCapturedCallback() {

        override fun onCaptureSuccess(image: ImageProxy) {
            super.onCaptureSuccess(image)
            // Copies the first plane's remaining bytes into an array and writes them to the file
            // unchanged.
            val buffer = image.planes[0].buffer
            val data = ByteArray(buffer.remaining())
            buffer[data]
            var fos: FileOutputStream? = null
            try {
                val fileName =
                    "doc_" + System.currentTimeMillis()
                // The file is saved as the name plus ".JPEG" in private app storage; the extra
                // passed below carries the name without the extension.
                fos = context.openFileOutput(
                    fileName + "." + Bitmap.CompressFormat.JPEG.name,
                    Context.MODE_PRIVATE
                )
                fos.write(data)
                IoUtils.closeQuietly(fos)
                VerboseLogger.logVerbose(LOG_TAG, "fileName: $fileName")
                val intent = Intent(context, ImageAdjustActivity::class.java)
                intent.putExtra("IMAGE_NAME", fileName)
                context.startActivity(intent)
            } catch (e: IOException) {
                e.printStackTrace()
                (context as Activity).runOnUiThread { showErrorAndDismiss(context, takePhoto) }
            } finally {
                fos?.let { IoUtils.closeQuietly(it) }
                (context as Activity).runOnUiThread { dismissLoading(takePhoto) }
                capture.flashMode = ImageCapture.FLASH_MODE_OFF
                // Closing the image proxy releases the captured buffer, and it happens on both
                // success and failure.
                image.close()
            }
        }

        override fun onError(exception: ImageCaptureException) {
            super.onError(exception)
            VerboseLogger.logVerbose(LOG_TAG, "exception: $exception")
            (context as Activity).runOnUiThread { showErrorAndDismiss(context, takePhoto) }
            capture.flashMode = ImageCapture.FLASH_MODE_OFF
        }

        private fun dismissLoading(takePhoto: TakePhotoImpl) {
            val dialog = takePhoto.mOsLoadingDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        private fun showErrorAndDismiss(context: Context, takePhoto: TakePhotoImpl) {
            ToastHelper.showToast(context, StringIds.captureError)
            val dialog = takePhoto.mOsLoadingDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }

        companion object {
            private const val LOG_TAG = "TakePhotoImpl"
        }
    }

    override fun onCapture(imageCapture: ImageCapture, flashMode: Int, context: Context) {
        VerboseLogger.logVerbose(LOG_TAG, "takePhoto")
        // A capture is already in progress while the loading dialog is shown
        if (mOsLoadingDialog?.isShowing == true) return
        mOsLoadingDialog = LoadingDialog.Builder(context)
            .setMessageRes(StringIds.loadingMessage, true)
            .show()
        imageCapture.flashMode = flashMode
        imageCapture.takePicture(
            BackgroundExecutor.getInstance().executor,
            CaptureCallback(context, imageCapture, this)
        )
    }

    /**
     * Only dismisses the dialog; it does not stop a capture that has already started.
     */
    override fun release() {
        if (mOsLoadingDialog?.isShowing == true) {
            mOsLoadingDialog?.dismiss()
        }
    }

    companion object {
        private const val LOG_TAG = "TakePhotoImpl"
    }
}
