/*
 * Thins a projected screen path in two passes and then runs both passes again on the result, once
 * per numCorners level. The first pass keeps the endpoints and copies an interior point's
 * predecessor when the step to that point is long. The second pass checks every other triplet for
 * its corner angle.
 */
package ar;

import java.util.ArrayList;
import java.util.List;

import geometry.Vector2;

/**
 * Thins out jagged projected screen paths by dropping points that lie close to their predecessor.
 */
public class PathSmoother {
    /**
     * Input must hold at least one point, because get(0) throws on an empty list. numCorners must
     * be 1 to 3: 0 recurses without end, and values above 3 start the corner index below zero.
     */
    public static ArrayList<ScreenProjection.ScreenPosition> smoothPath(List<ScreenProjection.ScreenPosition> input, float sqDistThreshold, int numCorners) {
        ArrayList<ScreenProjection.ScreenPosition> screenPositions = new ArrayList<ScreenProjection.ScreenPosition>();
        //start with the straight lines:
        {
            ScreenProjection.ScreenPosition lastGoodPos = null;
            for (int i = 0; i< input.size(); i++){
                //copy first and last points
                if (lastGoodPos == null) {
                    lastGoodPos = input.get(i);
                    screenPositions.add(input.get(i));
                }
                else if (i== input.size()-1) {
                    screenPositions.add(input.get(i));
                } else
                {
                    // Example with points at x = 0, 1, 10, 11 and threshold 4: the step from 1 to
                    // 10 is 81 > 4, so a copy of 1 is kept, giving 0, 1, 11.
                    if (lastGoodPos.point.distanceSquared(input.get(i).point) > sqDistThreshold) {
                        screenPositions.add(new ScreenProjection.ScreenPosition(new Vector2(lastGoodPos.point), lastGoodPos.isForward));
                    }
                    // Advances even when nothing is kept, so each step is measured from the
                    // immediate predecessor.
                    lastGoodPos = input.get(i);
                }
            }
        }
        //and then smooth the corners:
        {
            ArrayList<ScreenProjection.ScreenPosition> newPositions = new ArrayList<ScreenProjection.ScreenPosition>();
            newPositions.add(screenPositions.get(0));

            // Starts at index 2, 1 or 0 for numCorners 1, 2 or 3 and steps by two.
            for (int i = 3-numCorners; i<screenPositions.size()-3; i+=2){
                Vector2 vec1 = screenPositions.get(i).point;
                Vector2 mid = screenPositions.get(i+1).point;
                Vector2 vec2 = screenPositions.get(i+2).point;
                double angle = ((vec1.minus(mid)).angleTo((vec2).minus(mid)));
                // Wider than 0.8π keeps the middle point; between π/6 and 0.8π adds the two
                // segment midpoints; π/6 or less adds nothing.
                if (angle > Math.PI/6){
                    if (angle > 0.8f * Math.PI){
                        newPositions.add(screenPositions.get(i+1));
                    } else {
                        newPositions.add(new ScreenProjection.ScreenPosition(vec1.plus(mid).scale(0.5f), screenPositions.get(i+1).isForward));
                        newPositions.add(new ScreenProjection.ScreenPosition(mid.plus(vec2).scale(0.5f), screenPositions.get(i+2).isForward));
                    }
                }
            }
            screenPositions.add(screenPositions.get(screenPositions.size()-1));
        }
        if (numCorners==1) return screenPositions;
        return smoothPath(screenPositions, sqDistThreshold, numCorners-1);
    }
}
