/*
 * Exposes document-scanning features as a router-registered service, forwarding almost every call
 * to the object returned by ScanDocumentList.getInstance(). Only init, which is empty, and
 * getTakePhotoImpl, which builds its own object, do not use it. PDF saving, renaming, clearing,
 * the page count and the head picture all act through that one accessor.
 */
package com.transsion.scanningrecharger.renledor

import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.Keep
import scan.ScanDocCallback
import app.camera.CaptureCallback
import app.capture.TakePhotoImpl
import com.alibaba.android.arouter.facade.annotation.Route
import com.transsion.router.renledor.IRenleDorService
import renledor.ScanDocumentList

@Keep
@Route(path = "/renledor/RenleDorService")
class RenleDorService : IRenleDorService {

    /**
     * Nothing is prepared here, so the other methods do not depend on init having run first.
     */
    override fun init(context: Context?) {

    }

    override fun destroyView() {
        ScanDocumentList.getInstance().dismissDialog()
    }

    override fun savePdf(context: Context?, name: String?, isToast: Boolean): Boolean {
        return ScanDocumentList.getInstance().saveAsPdf(context, name, isToast)
    }

    override fun renamePdf(
        context: Context,
        name: String,
        savePdfInterface: ScanDocCallback,
        rename: String
    ) {
        ScanDocumentList.getInstance().showNameDialog(context, name, savePdfInterface, rename)
    }

    override fun isSavePdf(): Boolean {
        return ScanDocumentList.getInstance().isPdfSaved()
    }

    override fun clear(context: Context) {
        ScanDocumentList.getInstance().clearAll(context)
    }

    /**
     * A new TakePhotoImpl is created on every call, and this service keeps no reference to it.
     */
    override fun getTakePhotoImpl(): CaptureCallback {
        return TakePhotoImpl()
    }

    override fun getPdfSize(): Int {
        return ScanDocumentList.getInstance().getItemCount()
    }

    override fun getHeadPic(context: Context): Bitmap? {
        return ScanDocumentList.getInstance().getCroppedPage(context)
    }
}
