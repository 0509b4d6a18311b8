// Stand-in for the float-window library's window (library not served): a view floating over other apps.
package overlay;

public abstract class FloatWindow {
    public abstract void hide();
}
