/*
 * Two read-only enum-keyed maps, built once when the class loads, give the numeric code of each
 * shape and length unit.
 */
package maps;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import app.measure.LengthUnit;
import app.measure.ShapeType;

/** The codes the measure result event reports for the shape and the unit. */
public final class MeasureMaps {
    public static final Map<ShapeType, Integer> SHAPE_TYPE_CODES;
    public static final Map<LengthUnit, Integer> UNIT_CODES;

    static {
        Map<ShapeType, Integer> shapes = new EnumMap<>(ShapeType.class);
        // Codes start at 1: CURVE, for example, reports 3.
        shapes.put(ShapeType.LINES, 1);
        shapes.put(ShapeType.HEIGHT, 2);
        shapes.put(ShapeType.CURVE, 3);
        shapes.put(ShapeType.RECTANGLE, 4);
        shapes.put(ShapeType.CUBE, 5);
        // The wrapper makes put and remove throw UnsupportedOperationException, so callers cannot
        // change the codes through it.
        SHAPE_TYPE_CODES = Collections.unmodifiableMap(shapes);
        // An EnumMap iterates in the enum's declaration order. Its get gives null for any constant
        // not put here.
        Map<LengthUnit, Integer> units = new EnumMap<>(LengthUnit.class);
        units.put(LengthUnit.CENTIMETERS, 1);
        units.put(LengthUnit.METERS, 2);
        units.put(LengthUnit.MILLIMETERS, 3);
        units.put(LengthUnit.INCHES, 4);
        units.put(LengthUnit.FOOT, 5);
        units.put(LengthUnit.YARD, 6);
        UNIT_CODES = Collections.unmodifiableMap(units);
    }

    private MeasureMaps() {
    }
}
