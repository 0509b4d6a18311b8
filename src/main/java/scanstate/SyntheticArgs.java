package scanstate;

/**
 * Marks the BatteryReceiver constructor that the scanner screen calls with a null argument.
 */
public final class SyntheticArgs {
    private SyntheticArgs() {
    }
}
