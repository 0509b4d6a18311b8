package ar;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/**
 * Helper to track the display rotations.
 */
public final class DisplayRotationHelper implements DisplayManager.DisplayListener {
    /**
     * Set by size changes, display changes and markDirty. Cleared only in updateSession after
     * geometry is sent.
     */
    public boolean pendingUpdate;
    public final Display display;
    public final DisplayManager displayManager;
    public int viewportWidth;
    public int viewportHeight;

    /**
     * Constructs the DisplayRotationHelper but does not register the listener yet.
     *
     * @param context The application context.
     */
    public DisplayRotationHelper(Context context) {
        // Registration is left to startListening, so building the helper alone gets no display
        // callbacks.
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        WindowManager windowManager =
            (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /** Unregisters the display listener. */
    public void stopListening() {
        displayManager.unregisterDisplayListener(this);
    }

    /** Registers the display listener. */
    public void startListening() {
        // A null handler delivers callbacks on the calling thread's looper, so the caller needs
        // one.
        displayManager.registerDisplayListener(this, null);
    }

    /**
     * Records a change in surface dimensions. This will be later used by {@link
     * #updateSession(Session)}.
     *
     * @param width the updated width of the surface.
     * @param height the updated height of the surface.
     */
    public void updateSize(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        pendingUpdate = true;
    }

    /**
     * Forces the next updateSession to resend geometry without any size or display change.
     */
    public void markDirty() {
        pendingUpdate = true;
    }

    /**
     * Updates the session display geometry if a change was posted either by {@link
     * #updateSize(int, int)} or
     * {@link #onDisplayChanged(int)} system callbacks. This
     * function will also clear the 'pending update' (pendingUpdate) flag.
     *
     * @param session the {@link Session} object to update if display geometry changed.
     */
    public void updateSession(Session session) {
        if (pendingUpdate) {
            // Rotation is read at update time, not cached, so it reflects the current orientation.
            int displayRotation = display.getRotation();
            session.setDisplayGeometry(displayRotation, viewportWidth, viewportHeight);
            pendingUpdate = false;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {}

    @Override
    public void onDisplayRemoved(int displayId) {}

    @Override
    public void onDisplayChanged(int displayId) {
        // Any display change, rotation included, only sets the flag. The session changes on the
        // next updateSession.
        pendingUpdate = true;
    }


}
