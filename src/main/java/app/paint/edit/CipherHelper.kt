/*
 * Encrypts and decrypts text through Rc4 and carries the ciphertext as the printed form of its
 * array, such as "[12, -5, 7]". The init block sets the key once, on first use of the object, so
 * every call uses that key.
 */
package app.paint.edit

import t8.Rc4

object CipherHelper {

    init {
        Rc4.setKey(buildKey())
    }

    fun buildKey(): String {
        var key =
            "d58XVqBBPYeenUrnsj9jTnGZYwobou459CCxl8EhJEsQabivvJyNR82fNH0r9K03pFNxF47S6dYtM27KcMkJaZlZbQdSLoYLOJfMvpDcH4RwFID2za9QruVvDG5pwmIvMRM8sQ9Q1yvGEc7ViGLLyH9pvXUUcMZpkY6QJqAVNylvTICjZE7K7UIgQoZnj5Ebfz1aVbs1EjIvcJHEiVVhZXjrDUSY9dGCClQGQnU9QJC1o16khmPzsYxMaMhadNkj"
        val sourceCharArr = key.toCharArray()
        val size = key.length
        //逐字符与长度异或，还原密钥
        for (i in sourceCharArr.indices) {
            sourceCharArr[i] = (size xor sourceCharArr[i].code xor 0 xor 0 xor 0 xor 0 xor 0).toChar()
        }
        key = String(sourceCharArr)

        return key
    }

    fun encrypt(data: String): String {
        val arr = Rc4.encrypt(data)
        return arr.contentToString()
    }

    fun parseByteArray(data: String): ByteArray {
        // Reverses encrypt: brackets become spaces, so trimming each comma-separated part leaves a
        // signed number. An input of "[]" gives one empty part, and toByte throws on it.
        val strArray = data.replace('[', ' ').replace(']', ' ')
            .split(",").toTypedArray()
        val byteArray = ByteArray(strArray.size)
        for (i in strArray.indices) {
            val value = strArray[i].trim().toByte()
            byteArray[i] = value
        }
        return byteArray
    }

    fun decrypt(data: String): String {
        val arr = parseByteArray(data)
        return Rc4.decrypt(arr)
    }

}
