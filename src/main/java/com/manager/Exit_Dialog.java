/*
 * Wraps a Dialog around the exit_dialog layout and exposes chainable setters, so callers build it
 * in one expression and then call show. It is not cancelable, so the back key and outside taps do
 * nothing. The dialog closes only when the listener or another caller calls dismiss.
 */
package com.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

/**
 * Message dialog with a title, a message and up to two buttons. A button shows only once its text
 * is set; a tap hands over to the OnActionListener, which decides whether to dismiss.
 */
public class Exit_Dialog extends Dialog {

    public interface OnActionListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView title, message;
    private final Button confirm, cancel;
    private OnActionListener listener;

    public Exit_Dialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exit_dialog);
        setCancelable(false);
        title = findViewById(R.id.exit_title);
        message = findViewById(R.id.exit_message);
        confirm = findViewById(R.id.exit_confirm);
        cancel = findViewById(R.id.exit_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and since the dialog cannot be
                // cancelled it then stays open.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Each setter returns this, e.g. new
     * Exit_Dialog(c).setTitle(t).setConfirmText(y).setOnActionListener(l).show().
     */
    public Exit_Dialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public Exit_Dialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public Exit_Dialog setConfirmText(String text) {
        confirm.setText(text);
        confirm.setVisibility(View.VISIBLE);
        return this;
    }

    public Exit_Dialog setCancelText(String text) {
        cancel.setText(text);
        cancel.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * May be set after show, because the click handlers read the field at tap time.
     */
    public Exit_Dialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }
}
