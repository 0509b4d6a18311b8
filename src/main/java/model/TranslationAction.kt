package model

/** What a session asks its handler to do. */
enum class TranslationAction {
    INITIALIZE
}
