package model

/** Kind of translation a session runs. */
enum class TranslationType {
    CAMERA_TRANSLATION
}
