package app.export

import android.annotation.SuppressLint
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.transsion.scanningrecharger.application.BaseApplication
import java.io.File

object MediaPaths {
    /**
     * 根据uri获取文件路径
     *
     * @return String filePath
     */
    @SuppressLint("Recycle")
    @JvmStatic
    fun getFilePathFromUri(selectedImage: Uri): String? {
        // Only the DATA column is requested, so a row found gives just the stored path.
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor?
        try {
            // If the query itself throws, null is returned before any cursor exists.
            cursor = BaseApplication.getAppContext().getContentResolver().query(
                selectedImage,
                filePathColumn, null, null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        try {
            val filePath: String?
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                val colPath = cursor.getString(columnIndex)
                // The literal text "null" is treated the same as a missing column value.
                if (colPath == null || colPath == "null") {
                    return null
                } else {
                    filePath = colPath
                }
            } else {
                // With no cursor or no row, the Uri path is tried as a plain file path, and it is
                // returned only if that file exists.
                val file = File(selectedImage.getPath())
                filePath = if (file.exists()) {
                    file.getAbsolutePath()
                } else {
                    null
                }
            }
            return filePath
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on every exit after a query, including the early null returns inside the try.
            cursor?.close()
        }
    }

    /**
     * 返回小于n的最大2的幂（n大于1时）
     */
    @JvmStatic
    fun nearestPowerOfTwo(n: Int): Int {
        // Gives the largest power of two strictly below n. For n = 10 the loop ends with result 8,
        // which differs from 10, so it becomes 16 and 8 is returned. For n = 8 the result equals
        // n, so 4 is returned. n = 1 gives 0, and n <= 0 gives 1.
        var value = n
        var result = 1
        while (value > 1) {
            result = result shl 1
            value = value shr 1
        }
        if (result != n) result = result shl 1
        return result shr 1
    }
}
