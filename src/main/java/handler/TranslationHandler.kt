package handler

import session.TranslationSession

/** Receives the sessions that the dispatcher routes to it. */
interface TranslationHandler {
    fun handleTranslation(translationSession: TranslationSession)
}
