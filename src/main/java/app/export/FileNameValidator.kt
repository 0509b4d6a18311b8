package app.export

import android.content.Context
import app.log.ToastHelper
import app.res.StringIds
import java.util.regex.Pattern

object FileNameValidator {
    /**
     * 检查名字是否符合规则
     *
     * @param str inputStr
     * @return boolean
     */
    @JvmStatic
    fun isValidFileName(context: Context, str: String): Boolean {
        // An empty name fails with its own tip before the pattern check runs.
        if (str.isEmpty()) {
            // 文件名为空
            ToastHelper.showToast(context, StringIds.emptyFileNameTip)

            return false
        }
        // The character class rejects dot, backslash, square brackets, slash, colon, asterisk,
        // question mark, double quote, angle brackets, pipe, braces and newline, so a name such as
        // "scan.pdf" fails because of its dot.
        val pattern =
            Pattern.compile("[.\\\\\\[\\]/:*?\"<>|{}\n]")
        val matcher = pattern.matcher(str)
        if (matcher.find()) {
            // 文件名包含特殊字符
            ToastHelper.showToastMessage(
                context,
                context.getString(StringIds.invalidFileNameTip) + "  " +
                        ".\\[]/:*?\"<>|{}\n".replace("\n", "")
            )
            return false
        }
        return true
    }
}
