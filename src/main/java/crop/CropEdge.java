/*
 * Models the four sides of a crop rectangle as enum constants, each holding a mutable coordinate.
 * Because enum constants are singletons, the four positions are global state: one rectangle at a
 * time, shared by every caller. alignTo and offset place or shift edges, moveTo and clampTo
 * recompute one edge from the others during a drag, and wouldExceed combined with isOutside tests
 * whether moving an edge onto the frame would push the recomputed rectangle out of it.
 */
package crop;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.edmodo.cropper.util.AspectRatioUtil;

public enum CropEdge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /**
     * Shared by every reader of this constant, so any write moves the edge for the whole program.
     */
    public float position;

    /**
     * Returns how far the edge moved; for example LEFT at 10 aligned to a view whose left is 25
     * becomes 25 and returns 15.
     */
    public float alignTo(@NonNull RectF view) {
        float prevPosition = position;
        switch (this) {
            case LEFT:
                position = view.left;
                break;
            case TOP:
                position = view.top;
                break;
            case RIGHT:
                position = view.right;
                break;
            case BOTTOM:
                position = view.bottom;
                break;
        }
        return position - prevPosition;
    }

    public void offset(float offset) {
        position = position + offset;
    }

    public void moveTo(final float targetValue) {
        // Reads all four positions before the switch, so the other three inputs are the values
        // from before this call.
        float l = LEFT.position, t = TOP.position, r = RIGHT.position, b = BOTTOM.position;
        switch (this) {
            case LEFT:
                position = AspectRatioUtil.calculateLeft(t, r, b, targetValue);
                break;
            case TOP:
                position = AspectRatioUtil.calculateTop(l, r, b, targetValue);
                break;
            case RIGHT:
                position = AspectRatioUtil.calculateRight(l, t, b, targetValue);
                break;
            case BOTTOM:
                position = AspectRatioUtil.calculateBottom(l, t, r, targetValue);
                break;
        }
    }

    /**
     * Near the frame side, within minWidth of it, the edge snaps to that side. Otherwise it
     * follows the touch, capped by two limits; an infinity marks a limit as inactive. For example,
     * for LEFT with RIGHT at 300, scale 1, touchX 280, frame left 0 and minWidth 20: 280 is not
     * within 20 of 0; 280 is at least 260, so one cap is 260; (300-280)/1 = 20 is at most 40, so
     * the other cap is also 260; the minimum gives 260.
     */
    public void clampTo(final float touchX, final float touchY, @NonNull RectF currentFrame, float minWidth, float scale) {
        // Distance kept from the opposite edge
        float size = 40f;
        switch (this) {
            case LEFT:
                position = touchX - currentFrame.left < minWidth
                        ? currentFrame.left
                        : Math.min(touchX, Math.min(touchX >= (RIGHT.position - size) ? RIGHT.position - size : Float.POSITIVE_INFINITY, ((RIGHT.position - touchX) / scale) <= size ? RIGHT.position - scale * size : Float.POSITIVE_INFINITY));
                break;
            case TOP:
                // Uses scale inverted compared with LEFT: the gap is multiplied and the offset
                // divided. It also compares against minWidth for height.
                position = touchY - currentFrame.top < minWidth
                        ? currentFrame.top
                        : Math.min(touchY, Math.min(touchY >= (BOTTOM.position - size) ? BOTTOM.position - size : Float.POSITIVE_INFINITY, ((BOTTOM.position - touchY) * scale) <= size ? BOTTOM.position - size / scale : Float.POSITIVE_INFINITY));
                break;
            case RIGHT:
                // Mirrors LEFT: it uses max and negative infinity, so the edge stays at least size
                // past LEFT.
                position = currentFrame.right - touchX < minWidth
                        ? currentFrame.right
                        : Math.max(touchX, Math.max((touchX <= (LEFT.position + size) ? LEFT.position + size : Float.NEGATIVE_INFINITY), (touchX - LEFT.position) / scale <= size ? LEFT.position + scale * size : Float.NEGATIVE_INFINITY));
                break;
            case BOTTOM:
                position = currentFrame.bottom - touchY < minWidth
                        ? currentFrame.bottom
                        : Math.max(touchY, Math.max((touchY <= (TOP.position + size) ? TOP.position + size : Float.NEGATIVE_INFINITY), (touchY - TOP.position) * scale <= size ? TOP.position + size / scale : Float.NEGATIVE_INFINITY));
                break;
        }
    }

    /**
     * Computed from the shared positions; the result is negative if the edges have crossed.
     */
    public static float getWidth() {
        return RIGHT.position - LEFT.position;
    }

    public static float getHeight() {
        return BOTTOM.position - TOP.position;
    }

    /**
     * The comparisons are strict, so an edge lying exactly on a frame side does not count as
     * outside. The arguments come in t, l, b, r order.
     */
    public final boolean isOutside(float t, float l, float b, float r, @NonNull RectF currentFrame) {
        return t < currentFrame.top
                || l < currentFrame.left
                || b > currentFrame.bottom
                || r > currentFrame.right;
    }
    
    /**
     * Measures inward from the matching frame side; an edge already outside the frame gives a
     * negative gap and so counts as close.
     */
    public boolean isCloseTo(@NonNull RectF currentFrame, float maximum) {
        switch (this) {
            case LEFT:
                return position - currentFrame.left < maximum;
            case TOP:
                return position - currentFrame.top < maximum;
            case RIGHT:
                return currentFrame.right - position < maximum;
            default:
            case BOTTOM:
                return currentFrame.bottom - position < maximum;
        }
    }

    /**
     * diff is the frame side minus the given edge's position; for example TOP at 50 with frame top
     * 30 gives -20. Only perpendicular pairs are evaluated: LEFT and RIGHT with TOP or BOTTOM, and
     * TOP and BOTTOM with LEFT or RIGHT. Any other pairing returns true, which callers see as
     * exceeding.
     */
    public boolean wouldExceed(@NonNull CropEdge edge, @NonNull RectF currentFrame, float minWidth) {
        float diff = edge.position;
        switch (edge) {
            case LEFT:
                diff = currentFrame.left - diff;
                break;
            case TOP:
                diff = currentFrame.top - diff;
                break;
            case RIGHT:
                diff = currentFrame.right - diff;
                break;
            case BOTTOM:
            default:
                diff = currentFrame.bottom - diff;
                break;
        }
        // Moves the given edge onto the frame, recomputes this edge from the other three
        // and checks whether the resulting rectangle leaves the frame
        float t, l, b, r;
        switch (this) {
            case LEFT:
                if (edge.equals(TOP)) {
                    t = currentFrame.top;
                    // The opposite side is shifted by diff; with diff -20 this makes b equal to
                    // BOTTOM.position + 20.
                    b = BOTTOM.position - diff;
                } else if (edge.equals(BOTTOM)) {
                    b = currentFrame.bottom;
                    t = TOP.position - diff;
                } else {
                    return true;
                }
                r = RIGHT.position;
                // minWidth goes to AspectRatioUtil as its last argument, in the place that moveTo
                // fills with targetValue.
                l = AspectRatioUtil.calculateLeft(t, r, b, minWidth);
                break;
            case TOP:
                if (edge.equals(LEFT)) {
                    l = currentFrame.left;
                    r = RIGHT.position - diff;
                } else if (edge.equals(RIGHT)) {
                    r = currentFrame.right;
                    l = LEFT.position - diff;
                } else {
                    return true;
                }
                b = BOTTOM.position;
                t = AspectRatioUtil.calculateTop(l, r, b, minWidth);
                break;
            case RIGHT:
                if (edge.equals(TOP)) {
                    t = currentFrame.top;
                    b = BOTTOM.position - diff;
                } else if (edge.equals(BOTTOM)) {
                    b = currentFrame.bottom;
                    t = TOP.position - diff;
                } else {
                    return true;
                }
                l = LEFT.position;
                r = AspectRatioUtil.calculateRight(l, t, b, minWidth);
                break;
            case BOTTOM:
                if (edge.equals(LEFT)) {
                    l = currentFrame.left;
                    r = RIGHT.position - diff;
                } else if (edge.equals(RIGHT)) {
                    r = currentFrame.right;
                    l = LEFT.position - diff;
                } else {
                    return true;
                }
                t = TOP.position;
                b = AspectRatioUtil.calculateBottom(l, t, r, minWidth);
                break;
            // Needed so that t, l, b and r are definitely assigned before isOutside; Java does not
            // treat a switch over an enum as exhaustive.
            default:
                return true;
        }
        return isOutside(t, l, b, r, currentFrame);
    }
}
