package camerasource

/** A language in the picker: its code and the name shown. */
data class LanguageOption(val code: String, val displayName: String) {
    override fun toString() = displayName
}
