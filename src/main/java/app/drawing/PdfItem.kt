package app.drawing

/**
 * One saved PDF as the list shows it: its row id, content uri, thumbnail file name (private JPEG),
 * page count, display name without extension, creation time and selection state.
 */
class PdfItem(
    val id: Long?,
    val pdfUri: String,
    val thumbnailPath: String?,
    val pageCount: Int,
    var name: String,
    val createTime: Long,
    var isSelected: Boolean
)
