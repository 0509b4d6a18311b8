// Stand-in for the float-window library's state listener (library not served).
package overlay;

public interface PointRestorer {
    void onShow();

    void onHide();

    void onPositionUpdate(int desktopWidth, int desktopHeight);

    void onMoveAnimEnd();

    void onMoveAnimStart();

    void onBackToDesktop();
}
