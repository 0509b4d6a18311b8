package session

import model.TranslationAction
import model.TranslationType
import step.SessionStep

/** State of one translation session: its type, its current step and the action asked for it. */
interface TranslationSession {
    fun getType(): TranslationType
    fun getAction(): TranslationAction
    fun getCurrentStep(): SessionStep
    fun changeType(type: TranslationType)
    fun changeAction(action: TranslationAction)
    fun changeStep(step: SessionStep)
}
