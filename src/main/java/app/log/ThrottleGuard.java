/*
 * Debounces two independent kinds of input with process-wide static timestamps, each check
 * reporting whether at most a second has passed since its last accepted event.
 */
package app.log;

/**
 * 防止重复点击
 */
public final class ThrottleGuard {
    public static final ThrottleGuard INSTANCE = new ThrottleGuard();
    public static long lastClickTime;
    public static long lastTapTime;

    /**
     * Within 1000 ms it returns true and keeps the stored time, so the window runs from the last
     * accepted click, not the last attempt.
     */
    public final boolean isRapidClick() {
        long c = System.currentTimeMillis();
        boolean z = Math.abs(c - lastClickTime) <= 1000;
        if (!z || lastClickTime <= 0) {
            lastClickTime = c;
        }
        return z;
    }

    public final boolean isRapidTap() {
        long c = System.currentTimeMillis();
        boolean zEq = Math.abs(c - lastTapTime) <= 1000;
        if (!zEq || lastTapTime <= 0) {
            lastTapTime = c;
        }
        return zEq;
    }
}
