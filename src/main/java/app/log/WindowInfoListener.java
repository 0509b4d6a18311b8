/*
 * Single-method callback through which a WindowInfo value reaches implementers.
 */
package app.log;

import com.transsion.scanningrecharger.util.WindowInfo;

public interface WindowInfoListener {
    void onWindowInfoChanged(WindowInfo info);
}
