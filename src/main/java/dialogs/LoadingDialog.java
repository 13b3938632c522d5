/*
 * Builds the whole dialog in code, with no layout resource: a horizontal row of a spinner and the
 * message, set as the content view when the dialog is constructed.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Untitled progress dialog: a spinner and a message in white on a panel of the given colour.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message, int color) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setGravity(Gravity.CENTER_VERTICAL);
        panel.setPadding(40, 40, 40, 40);
        panel.setBackgroundColor(color);
        panel.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setPadding(40, 0, 0, 0);
        panel.addView(text);
        setContentView(panel);
    }
}
