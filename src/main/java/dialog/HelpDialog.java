/*
 * A dialog without a title that shows the layout given to it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.transsion.scanningrecharger.R;

/** Shows the help layout; its OK button closes it. */
public class HelpDialog extends Dialog {
    public HelpDialog(Context context, int layoutRes) {
        super(context);
        // Android requires window features to be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        View ok = findViewById(R.id.help_ok);
        // Layouts without a help_ok view still show, but have no close button.
        if (ok != null) ok.setOnClickListener(v -> dismiss());
    }
}
