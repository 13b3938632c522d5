/*
 * Lets the user pick the keyboard's key text color and its preview (hint) color from a picker
 * dialog. Each color is shown as a rounded swatch and saved when chosen. Each button first loads
 * the current color into pickedColor and then opens the dialog at that color. The dialog's OK
 * button overwrites pickedColor and calls saveColor, which copies it into KeyboardSettings,
 * repaints the matching swatch and commits it through the shared editor. Cancel changes nothing.
 */
package app.keyboard.settings;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.manager.AppleKeyboardSettingActivity;
import colorpicker.ColorPickerStyles;
import colorpicker.ColorChangedListener;
import colordialog.ColorSelectedListener;
import colordialog.ColorPickerDialog;

public class ColorSettingsFragment extends Fragment {
    /**
     * Hand-off between the button handlers, the dialog and saveColor. It must hold the current
     * color before showColorPicker runs, because the dialog's initial color is read from it.
     */
    int pickedColor;
    /**
     * This is never changed in this class; the picker opens at pickedColor instead. As an ARGB
     * int, -1 is opaque white.
     */
    private int selectedColor = -1;
    View textColorView;
    View previewColorView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.font_tab, container, false);
        initColorViews(rootView);
        Typeface bookTypeface;
        Typeface.createFromAsset(getActivity().getAssets(), "heavy.otf");

        bookTypeface = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");
        ((TextView) rootView.findViewById(R.id.simpletext11)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext12)).setTypeface(bookTypeface);

        return rootView;
    }

    private void initColorViews(View rootView) {
        textColorView = rootView.findViewById(R.id.textColorview);
        previewColorView = rootView.findViewById(R.id.previewColorview);
        textColorView.setBackgroundResource(R.drawable.roundrect);
        // The cast holds only while roundrect is a shape drawable. It must follow
        // setBackgroundResource, since getBackground returns the drawable that call just set.
        GradientDrawable gd = (GradientDrawable) textColorView.getBackground();
        gd.setColor(KeyboardSettings.textColor);

        previewColorView.setBackgroundResource(R.drawable.roundrect);
        GradientDrawable gd2 = (GradientDrawable) previewColorView.getBackground();
        gd2.setColor(KeyboardSettings.hintColor);

        ImageButton textcolorButton = (ImageButton) rootView.findViewById(R.id.textColorBtn);
        textcolorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedColor = KeyboardSettings.textColor;
                // Copying the current color first makes the picker open on it; true sends the OK
                // result to the text color branch of saveColor.
                showColorPicker(false, true);
            }
        });


        ImageButton previewcolorButton = (ImageButton) rootView.findViewById(R.id.ChngePreviewColorBtn);
        previewcolorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickedColor = KeyboardSettings.hintColor;
                showColorPicker(false, false);
            }
        });
    }

    /**
     * Writes pickedColor to the text color when isTextColor is true, otherwise to the hint color,
     * then repaints that swatch and commits. Only the text branch also sets isColorCodeChange, so
     * a hint color change leaves that flag as it was.
     */
    void saveColor(boolean isTextColor) {
        if (isTextColor) {
            KeyboardSettings.textColor = pickedColor;
            AppleKeyboardSettingActivity.edit.putBoolean("isColorCodeChange", true);
            AppleKeyboardSettingActivity.edit.putInt("textColorCode", KeyboardSettings.textColor);
            GradientDrawable gd = (GradientDrawable) textColorView.getBackground();
            gd.setColor(KeyboardSettings.textColor);
        } else {
            KeyboardSettings.hintColor = pickedColor;
            GradientDrawable gd = (GradientDrawable) previewColorView.getBackground();
            gd.setColor(KeyboardSettings.hintColor);
            AppleKeyboardSettingActivity.edit.putInt("hintColorCode", KeyboardSettings.hintColor);
        }
        AppleKeyboardSettingActivity.edit.commit();
    }

    /**
     * Builds and shows a flower-style picker that starts at pickedColor, with the color edit field
     * shown. The OK handler captures isTextColor to choose which setting saveColor updates.
     */
    void showColorPicker(final boolean isLine, final boolean isTextColor) {
        ColorPickerDialog.with(AppleKeyboardSettingActivity.act).setTitle("Choose color").initialColor(pickedColor).setStyle(ColorPickerStyles.ColorPickerStyle.FLOWER).density(12).setOnColorChangedListener(new ColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
            }
        }).setPositiveButton("ok", new ColorSelectedListener() {
            @Override
            public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allSelectedColors) {
                // pickedColor is replaced before saveColor runs, because saveColor reads the color
                // from this field rather than taking it as an argument.
                pickedColor = selectedColor;
                saveColor(isTextColor);
                if (allSelectedColors != null) {
                    StringBuilder allColors = null;
                    for (Integer color : allSelectedColors) {
                        if (color != null) {
                            if (allColors == null) {
                                allColors = new StringBuilder("Color List:");
                            }
                            allColors.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright)).build().show();
    }
}
