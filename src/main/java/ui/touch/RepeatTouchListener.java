/*
 * One main-looper Handler drives the repeat: DOWN clicks and schedules the runnable, the runnable
 * reschedules itself, and UP or CANCEL removes it. touchedView carries the view from onTouch to
 * the runnable.
 */
package ui.touch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks once when the view is touched, then again after initialMs and every repeatMs while the
 * touch lasts.
 */
public class RepeatTouchListener implements View.OnTouchListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialMs;
    private final int repeatMs;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Rescheduled before the click, so each next click is timed from the start of this
            // run.
            handler.postDelayed(this, repeatMs);
            clickListener.onClick(touchedView);
        }
    };

    public RepeatTouchListener(int initialMs, int repeatMs, View.OnClickListener clickListener) {
        this.initialMs = initialMs;
        this.repeatMs = repeatMs;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any repeat left pending, so a new press never runs two chains at once.
                handler.removeCallbacks(repeat);
                touchedView = view;
                view.setPressed(true);
                handler.postDelayed(repeat, initialMs);
                clickListener.onClick(view);
                // Returning true keeps the rest of the gesture coming to this listener.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                touchedView = null;
                return true;
        }
        return false;
    }
}
