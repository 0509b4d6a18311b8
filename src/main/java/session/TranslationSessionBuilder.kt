/*
 * Keeps a translation session's type, action and step in three fields. The change methods
 * overwrite them and the getters return them. Nothing checks transitions, so any step or action
 * may follow any other.
 */
package session

import model.TranslationAction
import model.TranslationType
import step.SessionStep

/** Mutable session; a new one starts initializing a camera translation at the permission step. */
class TranslationSessionBuilder : TranslationSession {
    private var type = TranslationType.CAMERA_TRANSLATION
    private var action = TranslationAction.INITIALIZE
    private var step = SessionStep.START_REQUEST_PERMISSION

    override fun getType() = type
    override fun getAction() = action
    override fun getCurrentStep() = step

    override fun changeType(type: TranslationType) {
        this.type = type
    }

    override fun changeAction(action: TranslationAction) {
        this.action = action
    }

    /**
     * Steps are not checked against SessionStep's order; callers must advance
     * START_REQUEST_PERMISSION, CHECK_EVN and PREVIEW themselves.
     */
    override fun changeStep(step: SessionStep) {
        this.step = step
    }
}
