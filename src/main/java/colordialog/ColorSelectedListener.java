/*
 * A single-method callback that the picker dialog invokes on confirmation, handing over the dialog
 * along with the colours.
 */
package colordialog;

import android.content.DialogInterface;

/**
 * Receives the colour confirmed with the picker's positive button, and the colours of all its
 * selection slots (this picker has one).
 */
public interface ColorSelectedListener {
    void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
