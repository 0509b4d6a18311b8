/*
 * Saves and loads an EditEntry. Saving turns the entry into Gson JSON, then CipherHelper text,
 * then UTF-8 bytes written through a temporary file. Loading reads the text, decrypts it and
 * parses it. Most failures are printed or logged rather than thrown, so callers see only null or
 * an unchanged file.
 */
package app.paint.edit

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.transsion.tpen.data.EditEntry
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.FileReader

object DataHelper {

    suspend fun ensureFileExists(file: File): Boolean {
        // Missing parent directories are created first; any exception, such as a failed create,
        // returns false.
        return try {
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                file.createNewFile()
            } else {
                true
            }
        } catch (e: Exception) {
            false
        }
    }

    fun readFileText(fileName: String, canRetry: Boolean = true): String {
        var s = ""
        val buffer = CharArray(4096)
        var readLength = 0L
        var tmpRead = 0
        val file = File(fileName)
        // A missing file gets one retry after a blocking one-second sleep and then returns the
        // empty string, which loadEditEntry treats as failure.
        if (!file.exists()) {
            if (canRetry) {
                Thread.sleep(1000)
                return readFileText(fileName, false)
            }
            return ""
        }
        val fileLength = file.length()
        try {
            FileReader(fileName).use { fileIn ->
                while (fileIn.read(buffer).also { tmpRead = it } >= 0) {
                    readLength += tmpRead
                    s += String(buffer, 0, tmpRead)
                    // Stops once the count of chars read reaches the file length in bytes. Read
                    // errors are printed, and the text read so far is returned.
                    if (readLength >= fileLength) {
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return s
    }

    /**
     * 核心保存逻辑，
     */
    suspend fun saveBytesToFile(bytes: ByteArray, path: String): Unit {
            try {
                val file = File(path)
                val tmpFile = File("$path.tmp")
                // Writing to path.tmp, syncing it to disk and only then renaming keeps the target
                // from being left half written. Any leftover temp file is removed first.
                tmpFile.delete()

                DataHelper.ensureFileExists(tmpFile)

                FileOutputStream(tmpFile).use {
                    it.write(bytes, 0, bytes.size)
                    it.flush()
                    it.fd.sync()
                }

                if (!tmpFile.renameTo(file)) {
                    throw IOException("rename failed: $path")
                }
            } catch (e: Exception) {
                e.printStackTrace();
            }
    }

    suspend fun saveEditToGson(data: EditEntry, path: String) {
        try {
            val json =
                GsonBuilder().create().toJson(data, EditEntry::class.java)
            val eJson = CipherHelper.encrypt(json)

            saveBytesToFile(eJson.toByteArray(Charsets.UTF_8), path)

        } catch (e: Exception) {
            e.printStackTrace();
        } catch (e: OutOfMemoryError) {
            Log.d("DataHelper", "saveEditToGson : ${e.message}")
        }
    }

    fun loadEditEntry(path: String): EditEntry? {

        // 读取文件数据
        val eJson = readFileText(path)
        if (eJson.isEmpty()) {
            Log.w("DataHelper", "loadPaintPath: readFile fail")
            return null
        }

        // Decrypt and Gson errors are not caught here and reach the caller.
        val json = CipherHelper.decrypt(eJson)
        return GsonBuilder().create().fromJson(
            json,
            object : TypeToken<EditEntry>() {}.type
        )
    }

}
