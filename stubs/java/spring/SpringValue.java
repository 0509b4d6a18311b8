// Stand-in for the vendor widget library's spring value (no public artifact): a value that each update moves a
// fraction of the way to its target, the fraction kept between a minimum and a maximum speed.
package spring;

public class SpringValue {
    private boolean initialized;
    private float value;
    private float target;
    private float minSpeedFraction = 0f;
    private float maxSpeedFraction = 1f;

    public void set(float value) {
        this.value = value;
        this.target = value;
        initialized = true;
    }

    public void setTargValue(float target) {
        this.target = target;
    }

    public float getTargValue() {
        return target;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Moves one step toward the target; true while the value has not arrived. */
    public boolean update(float fraction) {
        float step = Math.max(minSpeedFraction, Math.min(maxSpeedFraction, fraction));
        float distance = target - value;
        if (Math.abs(distance) < 0.5f) {
            value = target;
            return false;
        }
        value += distance * step;
        return true;
    }

    public float getAnimatedValue() {
        return value;
    }

    public void reset() {
        initialized = false;
    }

    public void setMaxSpeedFractor(float fraction) {
        maxSpeedFraction = fraction;
    }

    public void setMinSpeedFractor(float fraction) {
        minSpeedFraction = fraction;
    }
}
