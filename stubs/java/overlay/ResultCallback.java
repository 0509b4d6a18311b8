// Stand-in for the float-window library's attach result callback (library not served).
package overlay;

public interface ResultCallback {
    void onSuccess();

    void onFail();
}
