package dispatch

import android.content.Context
import handler.TranslationHandler
import model.TranslationAction
import session.TranslationSession
import step.SessionStep

/**
 * Routes a session to the handler registered under "TYPE:ACTION". A session with no handler for
 * its key is dropped.
 */
object TranslationDispatcher {
    @JvmField
    val handlers: MutableMap<String, TranslationHandler> = HashMap()

    /** Picks the action that each step asks of its handler. */
    @JvmField
    val stepWorker = StepWorker()

    var appContext: Context? = null
        private set

    @JvmStatic
    fun onCreate(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun dispatch(session: TranslationSession) {
        handlers[session.getType().name + ":" + session.getAction().name]?.handleTranslation(session)
    }

    class StepWorker {
        /** Permission, environment check and preview all belong to the initialization. */
        fun getWorkAction(session: TranslationSession): TranslationAction = when (session.getCurrentStep()) {
            SessionStep.START_REQUEST_PERMISSION, SessionStep.CHECK_EVN, SessionStep.PREVIEW -> TranslationAction.INITIALIZE
        }
    }
}
