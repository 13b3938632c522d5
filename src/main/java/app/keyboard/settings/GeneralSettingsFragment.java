/*
 * Settings tab with four on and off options: caps, key preview, a third option and suggestions.
 * initCheckBoxes first sets each box from its KeyboardSettings flag, and only then are change
 * listeners attached, so opening the tab writes nothing. Each listener stores the new state under
 * its key, commits it and then updates the matching KeyboardSettings flag, so the change takes
 * effect in memory at once.
 */
package app.keyboard.settings;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.manager.AppleKeyboardSettingActivity;

public class GeneralSettingsFragment extends Fragment {

    CheckBox previewCheckBox, capsCheckBox, thirdOptionCheckBox, suggestionCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.general_tab, container, false);
        // Must run before the listeners are attached: setChecked fires a listener when the state
        // changes, so syncing the boxes first keeps merely opening the tab from committing values.
        initCheckBoxes(rootView);
        capsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppleKeyboardSettingActivity.edit.putBoolean("capsEnable", b);
                AppleKeyboardSettingActivity.edit.commit();
                KeyboardSettings.capsEnabled = b;
            }
        });

        previewCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppleKeyboardSettingActivity.edit.putBoolean("prevEnable", b);
                AppleKeyboardSettingActivity.edit.commit();
                KeyboardSettings.previewEnabled = b;
            }
        });

        capsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppleKeyboardSettingActivity.edit.putBoolean("capsEnable", b);
                AppleKeyboardSettingActivity.edit.commit();
                KeyboardSettings.capsEnabled = b;
            }
        });

        // The keys written in these listeners (capsEnable, prevEnable, thirdOptionEnable,
        // suggestionEnable) must match the names these settings are read back under.
        thirdOptionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppleKeyboardSettingActivity.edit.putBoolean("thirdOptionEnable", b);
                AppleKeyboardSettingActivity.edit.commit();
                KeyboardSettings.thirdOptionEnabled = b;
            }
        });

        suggestionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppleKeyboardSettingActivity.edit.putBoolean("suggestionEnable", b);
                AppleKeyboardSettingActivity.edit.commit();
                KeyboardSettings.suggestionEnabled = b;
            }
        });
        // The book font is loaded from assets each time the view is created and applied to the
        // five labels.
        Typeface bookTypeface;
        Typeface.createFromAsset(getActivity().getAssets(), "heavy.otf");
        bookTypeface = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");
        ((TextView) rootView.findViewById(R.id.simpletext3)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext4)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext5)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext6)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext7)).setTypeface(bookTypeface);
        return rootView;

    }


    /**
     * checkBox1 is caps, checkBox2 is preview, checkBox3 is the third option and checkBox5 is
     * suggestions. The layout must contain all four ids, or findViewById returns null and the
     * setChecked calls below throw.
     */
    private void initCheckBoxes(View rootView) {
        capsCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox1);
        previewCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox2);
        thirdOptionCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox3);
        suggestionCheckBox = (CheckBox) rootView.findViewById(R.id.checkBox5);

        // Each box copies its flag, so the tab opens showing the live settings rather than the
        // layout's defaults.
        if (KeyboardSettings.thirdOptionEnabled) {
            thirdOptionCheckBox.setChecked(true);
        } else {
            thirdOptionCheckBox.setChecked(false);
        }
        if (KeyboardSettings.previewEnabled) {
            previewCheckBox.setChecked(true);
        } else {
            previewCheckBox.setChecked(false);
        }
        if (KeyboardSettings.capsEnabled) {
            capsCheckBox.setChecked(true);
        } else {
            capsCheckBox.setChecked(false);
        }
        if (KeyboardSettings.suggestionEnabled) {
            suggestionCheckBox.setChecked(true);
        } else {
            suggestionCheckBox.setChecked(false);
        }
    }
}
