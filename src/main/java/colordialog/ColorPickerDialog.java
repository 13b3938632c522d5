/*
 * Fluent builder for a colour picker AlertDialog. The setters only store options and return this,
 * and build turns those options into views, so every option must be set before build. Inside the
 * dialog, a grid tap and a valid hex entry both go through select. select updates selectedColor,
 * recolours the preview swatch and notifies the change listener. The positive button reads
 * selectedColor at the moment it is clicked.
 */
package colordialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import adapters.ColorSwatchAdapter;
import colorpicker.ColorChangedListener;
import colorpicker.ColorPickerStyles;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

/**
 * Builds a colour picker dialog: a swatch of the selected colour, a grid of density hues in the
 * shades of the style plus a row of greys, and optionally a hex field. The positive button hands
 * the selected colour to its ColorSelectedListener.
 */
public class ColorPickerDialog {

    Context context;
    AlertDialog.Builder builder;
    int selectedColor = Color.WHITE;
    ColorPickerStyles.ColorPickerStyle style = ColorPickerStyles.ColorPickerStyle.FLOWER;
    int density = 8;
    ColorChangedListener changedListener;
    /**
     * false by default, so no hex field is built and colorEdit stays null.
     */
    boolean showEdit;
    int editTextColor = Color.BLACK;
    View preview;
    EditText colorEdit;

    /**
     * Package-private, so callers outside the package start with with().
     */
    ColorPickerDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialog with(Context context) {
        return new ColorPickerDialog(context);
    }

    public ColorPickerDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialog initialColor(int color) {
        selectedColor = color;
        return this;
    }

    public ColorPickerDialog setStyle(ColorPickerStyles.ColorPickerStyle style) {
        this.style = style;
        return this;
    }

    /**
     * The number of hues, one grid column each.
     */
    public ColorPickerDialog density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialog setOnColorChangedListener(ColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerDialog setPositiveButton(String text, final ColorSelectedListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The array holds only the single selected colour.
                listener.onColorSelected(dialog, selectedColor, new Integer[]{selectedColor});
            }
        });
        return this;
    }

    public ColorPickerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialog showColorEdit(boolean show) {
        showEdit = show;
        return this;
    }

    public ColorPickerDialog setColorEditTextColor(int color) {
        editTextColor = color;
        return this;
    }

    public AlertDialog build() {
        // One row per shade plus one grey row. With 2 shade rows and density 8 the array holds 24
        // colours.
        final int[] colors = new int[density * (style.shades.length + 1)];
        for (int i = 0; i < density; i++) {
            for (int row = 0; row < style.shades.length; row++) {
                // Filled row by row to match a grid of density columns, so each column shares one
                // hue. With density 8, column 3 has hue 135.
                colors[row * density + i] = Color.HSVToColor(new float[]{360f * i / density,
                        style.shades[row][0], style.shades[row][1]});
            }
            // The last row runs from white to black.
            colors[style.shades.length * density + i] = Color.HSVToColor(new float[]{0f, 0f,
                    1f - (float) i / Math.max(1, density - 1)});
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 20, 20, 20);
        preview = new View(context);
        preview.setBackgroundResource(R.drawable.roundrect);
        ((GradientDrawable) preview.getBackground().mutate()).setColor(selectedColor);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.color_size)));
        GridView grid = new GridView(context);
        grid.setNumColumns(density);
        grid.setAdapter(new ColorSwatchAdapter(context, colors));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(colors[position]);
                // colorEdit is non-null only when showEdit was set before build.
                if (colorEdit != null) {
                    colorEdit.setText(hex(colors[position]));
                }
            }
        });
        layout.addView(grid);
        if (showEdit) {
            colorEdit = new EditText(context);
            colorEdit.setTextColor(editTextColor);
            colorEdit.setSingleLine(true);
            colorEdit.setText(hex(selectedColor));
            // A complete #AARRGGBB or #RRGGBB entry selects that colour.
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int color = Color.parseColor(s.toString().trim());
                        // After a grid tap, select has already run and setText fires this watcher,
                        // so the equality check stops a second select and listener call.
                        if (color != selectedColor) {
                            select(color);
                        }
                    } catch (IllegalArgumentException e) {
                    }
                }
            });
            layout.addView(colorEdit);
        }
        builder.setView(layout);
        return builder.create();
    }

    void select(int color) {
        selectedColor = color;
        ((GradientDrawable) preview.getBackground()).setColor(color);
        if (changedListener != null) {
            changedListener.onColorChanged(color);
        }
    }

    static String hex(int color) {
        // Gives eight upper-case hex digits including alpha. White becomes "#FFFFFFFF", which the
        // hex field's parseColor accepts back.
        return String.format("#%08X", color);
    }
}
