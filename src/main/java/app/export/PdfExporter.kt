package app.export

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.ArrayMap
import android.widget.ImageView
import androidx.annotation.RequiresApi
import app.drawing.PictureData
import app.drawing.SignatureState
import app.log.FileUtil
import com.transsion.scanningrecharger.application.BaseApplication
import com.transsion.widgetslib.util.DimensionUtil
import renledor.RenleDorHelper
import renledor.ScanDocumentList
import java.io.IOException
import java.util.ArrayList

/**
 * exportPdf draws each picture into a PDF page and writes it to Downloads; renderPage and
 * applyFilter build the page bitmaps.
 */
object PdfExporter {
    // margin，单位 px
    @JvmField
    val marginPx: Int =
        DimensionUtil.dpToPx(15, BaseApplication.getAppContext())

    /**
     * 根据图片列表和签名生成pdf
     *
     * @param context   Context
     * @param fileName  pdf文件名
     * @param pictureDatas   原始图片列表
     * @param signMaps  签名列表
     * @return 保存后的Uri，失败返回null
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @JvmStatic
    fun exportPdf(
        context: Context,
        fileName: String?,
        pictureDatas: ArrayList<PictureData>,
        signMaps: ArrayMap<Int?, SignatureState>?
    ): Uri? {
        val pdfDocument = PdfDocument() // 创建pdf文件

        // 创建PDF的默认信息
        val pageInfo: PdfDocument.PageInfo = PdfDocument.PageInfo.Builder(1120, 2020, 1).create()

        // The ImageView serves only as a renderer: each bitmap is set on it and drawn into a page,
        // so it is scaled into this 1080x1920 box. The 1120x2020 page leaves room for the 20,50
        // offset.
        val iv = ImageView(context)
        iv.layout(0, 0, 1080, 1920)

        // Pages are appended from the last picture to the first, so the PDF's page order is the
        // reverse of the list, and index 0 is handled last.
        for (i in pictureDatas.indices.reversed()) {
            val origin = pictureDatas[i]
            var bitmap: Bitmap? = null

            //判断当前是否有签名信息
            if (signMaps != null && signMaps.size > 0 && signMaps[i] != null) {
                val signatureState = signMaps[i]
                val helper = RenleDorHelper.getInstance()

                // 获取签名后的图片
                bitmap = renderPage(context, origin, signatureState, helper)
            } else {
                val storeImage = FileUtil.loadBitmapPrivate(
                    origin.fileName,
                    context,
                    Bitmap.CompressFormat.JPEG
                )

                if (storeImage != null) {
                    val mode = origin.imageMode
                    val helper = RenleDorHelper.getInstance()
                    // 根据滤镜模式进行滤镜
                    bitmap = applyFilter(storeImage, mode, helper)
                    // applyFilter returns the same instance in "photo" mode, so the loaded image
                    // is recycled only when a filtered copy replaced it.
                    if (storeImage != bitmap) {
                        storeImage.recycle()
                    }
                }
            }
            // A picture whose image cannot be loaded produces no page.
            if (bitmap != null) {

                // rotate counts quarter turns: rotate = 5 gives 5 % 4 = 1 and an angle of -90
                // degrees about the bitmap centre, while rotate = -1 gives +90.
                if (origin.rotate % 4 != 0) { // 判断需要旋转
                    val matrix = Matrix()
                    matrix.setRotate(
                        (-90 * (origin.rotate % 4)).toFloat(),
                        (bitmap.width shr 1).toFloat(),
                        (bitmap.height shr 1).toFloat()
                    )
                    // 生成旋转后的图片
                    val newBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true
                    )
                    // The rotated copy replaces the source, so the source is recycled here.
                    bitmap.recycle()
                    bitmap = newBitmap
                }

                // The first picture, after rotation, is also saved as the head image.
                if (i == 0) {
                    ScanDocumentList.getInstance()
                        .saveHeadImage(context, bitmap, false)
                }

                // 设置图片
                iv.setImageBitmap(bitmap)

                // 调用PdfDocument的startPage开始一页，
                val page = pdfDocument.startPage(pageInfo)
                val canvas = page.canvas
                // 设置margin
                canvas.translate(20f, 50f)
                iv.draw(canvas)

                pdfDocument.finishPage(page) // 生成一页

                // The view is cleared before the bitmap is recycled, so it never holds a recycled
                // bitmap.
                iv.setImageBitmap(null)

                bitmap?.recycle()
            }
        }

        // 保存文件
        val values = ContentValues()
        values.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
        values.put(MediaStore.Downloads.MIME_TYPE, "application/pdf")

        val contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI
        val relativePath =
            Environment.DIRECTORY_DOWNLOADS + "/SmartScan/"
        values.put(MediaStore.Downloads.RELATIVE_PATH, relativePath)
        // IS_PENDING = 1 keeps the Download/SmartScan entry pending until the bytes are written.
        values.put(MediaStore.Downloads.IS_PENDING, 1)

        val uri = context.contentResolver.insert(contentUri, values)
        // If the insert fails, the document is closed and no file exists.
        if (uri == null) {
            pdfDocument.close()
            return null
        } else {
            try {
                context.contentResolver.openOutputStream(uri).use { out ->
                    try {
                        pdfDocument.writeTo(out)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        // Rethrown so the outer catch deletes the partly written entry.
                        throw e
                    }
                    // Clearing IS_PENDING publishes the file; the update reuses the same values,
                    // which still hold the name, type and path.
                    values.put(MediaStore.Downloads.IS_PENDING, 0)
                    context.contentResolver.update(uri, values, null, null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                context.contentResolver.delete(uri, null, null)
                return null
            } finally {
                // The document is closed on success and on failure.
                pdfDocument.close()
                values.clear()
            }

            return uri
        }
    }

    /**
     * 根据原图和签名生成bitmap
     *
     * @param context   Context
     * @param origin    原图数据
     * @param state     签名数据
     * @param helper    RenleDorHelper
     * @return Bitmap
     */
    fun renderPage(
        context: Context,
        origin: PictureData,
        state: SignatureState?,
        helper: RenleDorHelper
    ): Bitmap? {
        // A missing stored image gives null, and exportPdf then skips the page.
        var storeImage = FileUtil.loadBitmapPrivate(
            origin.fileName,
            context,
            Bitmap.CompressFormat.JPEG
        ) ?: return null

        // 使用原图滤镜渲染
        val bitmap = applyFilter(storeImage, origin.imageMode, helper)
        if (storeImage != bitmap) {
            storeImage.recycle()
        }
        // From here, storeImage is the filtered bitmap, whichever instance applyFilter returned.
        storeImage = bitmap
        // 签名bitmap
        val signBitmap = state!!.signBitmap
        // A recycled filtered image gives null; a recycled signature bitmap gives the filtered
        // page without a signature. The state must be non-null, or the !! above throws.
        if (storeImage.isRecycled) {
            return null
        }
        if (signBitmap.isRecycled) {
            return storeImage
        }
        val signWidth = signBitmap.width
        val signHeight = signBitmap.height

        // 新建一张bitmap
        var signFinalStoreImage = Bitmap.createBitmap(
            ScanDocumentList.getInstance().previewWidth,
            ScanDocumentList.getInstance().previewHeight,
            Bitmap.Config.ARGB_8888
        )
        // 将原始图渲染到canvas中
        val canvas = Canvas(signFinalStoreImage)
        canvas.drawBitmap(storeImage, null, origin.rectF!!, null)

        // 新建一个matrix
        val matrix = Matrix()

        // 处理旋转
        matrix.postRotate(
            state.opacity.toFloat(),
            (signWidth shr 1).toFloat(),
            (signHeight shr 1).toFloat()
        )
        // 处理缩放
        matrix.postScale(
            state.scaleX * state.scaleY,
            state.scaleX * state.scaleY
        )
        //处理偏移
        matrix.postTranslate(
            state.translateX + marginPx * state.scaleX * state.scaleY,
            state.translateY + marginPx * state.scaleX * state.scaleY
        )
        // 签名bitmap加入canvas
        canvas.drawBitmap(signBitmap, matrix, null)

        // 图片尺寸能容纳原图区域时，按原图区域裁剪出最后签名后的图片
        if (signFinalStoreImage.width.toFloat() >= origin.rectF!!.left + origin.rectF!!.width()
            && signFinalStoreImage.height.toFloat() >= origin.rectF!!.top + origin.rectF!!
                .height()
        ) {
            val bitmap1 = Bitmap.createBitmap(
                signFinalStoreImage,
                origin.rectF!!.left.toInt(),
                origin.rectF!!.top.toInt(),
                origin.rectF!!.width().toInt(),
                origin.rectF!!.height().toInt()
            )
            signFinalStoreImage.recycle()
            signFinalStoreImage = bitmap1
        }
        // The filtered image has been drawn into the new bitmap and is no longer needed.
        storeImage.recycle()
        return signFinalStoreImage
    }


    /**
     * 根据滤镜模式对原图进行滤镜处理
     */
    fun applyFilter(
        originImage: Bitmap,
        mode: String?,
        helper: RenleDorHelper
    ): Bitmap {
        var resultBitmap: Bitmap = originImage
        // "photo" means no filter and returns the input itself; a null mode still goes to the
        // helper. Callers compare identity to decide what to recycle.
        if (mode != "photo") {
            resultBitmap = helper.applyFilter(originImage, mode)
        }
        return resultBitmap
    }
}
