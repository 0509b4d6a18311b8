package app.shader

import android.opengl.GLES20
import logging.Logger

class Shader2(
    obj: Int,
    /**
     * shader类型
     */
    @JvmField val shaderType: Int
) {
    companion object {
        /**
         * 根据shader类型，编译该shader代码
         *
         * @param what Shader类型
         * @param code shader代码
         * @return 编译后的shader id
         */
        private fun compileShader(what: Int, code: String?): Int {
            // The shader is created, given its source, compiled, and its compile status is read.
            val shader = GLES20.glCreateShader(what)
            Logger.log("glCreateShader type=$what")
            GLES20.glShaderSource(shader, code)
            GLES20.glCompileShader(shader)
            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)
            // A status of 0 means failure: the info log is read before the shader is deleted, and
            // the thrown message carries the type, the log and the source.
            if (compiled[0] == 0) {
                val errroInfo = ("Could not compile shader " + what + ": " + GLES20.glGetShaderInfoLog(shader)
                        + " source: " + code)
                GLES20.glDeleteShader(shader)
                throw RuntimeException(errroInfo)
            }
            // On success the caller owns the returned shader id.
            return shader
        }
    }
}
