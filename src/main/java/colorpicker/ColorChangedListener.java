/*
 * A single-method callback for live selection changes, given the newly selected colour as an int.
 */
package colorpicker;

/**
 * Told each time the picker's selection changes, before OK or cancel.
 */
public interface ColorChangedListener {
    void onColorChanged(int selectedColor);
}
