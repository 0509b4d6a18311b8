package translator

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.cylerex.TranslationController
import com.cylerex.tengine.SCTranslator
import com.cylerex.tengine.Trans
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.text.FirebaseVisionText
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import rotation.RotationInfo

/**
 * Recognises the text blocks of a picture, translates each block and draws the translations on a
 * clear layer the size of the picture, each over the block it translates.
 */
class ImageTranslator(
    private val context: Context,
    val bitmap: Bitmap,
    var sourceLanguage: String,
    var targetLanguage: String,
    val metadata: RotationInfo?
) {
    /** The text recognised by the last [translate], kept to translate it again into other languages. */
    var text: FirebaseVisionText? = null
        private set

    fun translate(image: FirebaseVisionImage): Flowable<Bitmap> =
        Flowable.fromCallable { FirebaseVision.getInstance().onDeviceTextRecognizer.processImage(image) }
            .subscribeOn(Schedulers.io())
            .flatMap {
                text = it
                recognize(it, image.bitmap)
            }

    /** Fails when the picture holds no text or a block is not translated. */
    fun recognize(text: FirebaseVisionText, bitmap: Bitmap): Flowable<Bitmap> {
        if (text.textBlocks.isEmpty()) return Flowable.error(IllegalStateException("no text recognised"))
        val translator = SCTranslator(
            context, TranslationController.googleKey, TranslationController.microsoftKey,
            TranslationController.serverAppKey, TranslationController.serverAppSecret
        )
        return Flowable.fromIterable(text.textBlocks)
            .concatMap { block -> translator.translate(Trans(sourceLanguage, targetLanguage, block.text)).map { block to it } }
            .toList().toFlowable()
            .observeOn(Schedulers.io())
            .map { draw(bitmap.width, bitmap.height, it) }
    }

    private fun draw(width: Int, height: Int, blocks: List<Pair<FirebaseVisionText.TextBlock, Trans>>): Bitmap {
        val layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(layer)
        val background = Paint().apply { color = Color.WHITE }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }
        for ((block, trans) in blocks) {
            val result = trans.result
            val translation = result?.translation
            check(result?.code == Trans.SUCCESS && translation != null) { result?.reason ?: "translation failed" }
            val box = block.boundingBox
            canvas.drawRect(box, background)
            val lines = translation!!.trim().lines()
            val lineHeight = box.height() / lines.size.toFloat()
            lines.forEachIndexed { i, line ->
                // The text fills 80% of its line and shrinks to the block's width.
                paint.textSize = lineHeight * 0.8f
                val lineWidth = paint.measureText(line)
                if (lineWidth > box.width()) paint.textSize *= box.width() / lineWidth
                canvas.drawText(line, box.left.toFloat(), box.top + lineHeight * (i + 0.8f), paint)
            }
        }
        return layer
    }
}
