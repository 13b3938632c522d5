/*
 * Wraps the picker-style enum, where each constant carries its own table of shade rows as a public
 * field.
 */
package colorpicker;

/**
 * How a colour picker lays out its colours.
 */
public class ColorPickerStyles {

    public enum ColorPickerStyle {
        /**
         * Each hue is a petal of shades, pale at the top to deep at the bottom, as {saturation,
         * value} pairs.
         */
        FLOWER(new float[][]{{0.25f, 1f}, {0.55f, 1f}, {1f, 1f}, {1f, 0.7f}, {1f, 0.4f}});

        /**
         * Holds one row per shade, each {saturation, value}. The final reference still lets the
         * array contents be changed.
         */
        public final float[][] shades;

        ColorPickerStyle(float[][] shades) {
            this.shades = shades;
        }
    }
}
