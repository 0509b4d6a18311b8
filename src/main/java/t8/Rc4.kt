package t8

/**
 * RC4 stream cipher for the saved edit files. Each call starts the key stream afresh, so
 * decrypt(encrypt(s)) gives s back.
 */
object Rc4 {
    private var key = ByteArray(1)

    fun setKey(k: String) {
        key = k.toByteArray(Charsets.UTF_8)
    }

    fun encrypt(data: String): ByteArray = crypt(data.toByteArray(Charsets.UTF_8))

    fun decrypt(data: ByteArray): String = String(crypt(data), Charsets.UTF_8)

    private fun crypt(input: ByteArray): ByteArray {
        val s = IntArray(256) { it }
        var j = 0
        for (i in 0 until 256) {
            j = (j + s[i] + (key[i % key.size].toInt() and 0xff)) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
        }
        var i = 0
        j = 0
        return ByteArray(input.size) { n ->
            i = (i + 1) and 0xff
            j = (j + s[i]) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
            (input[n].toInt() xor s[(s[i] + s[j]) and 0xff]).toByte()
        }
    }
}
