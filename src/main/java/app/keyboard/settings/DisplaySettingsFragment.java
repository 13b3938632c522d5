/*
 * Settings tab for keyboard height in portrait and in landscape, suggestion text size and emoji
 * style. Base heights come from the display size when the view is created. When a height seek bar
 * is released, progressLevel maps its 0 to 100 progress to one of five steps, and the height
 * becomes the base plus or minus a dpToPx offset. Each result is written to KeyboardSettings and
 * committed together with its progress, so initSeekBars can restore the bar position next time.
 * The emoji dialog switches isAndroidEmoji and the sample image together.
 */
package app.keyboard.settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.manager.AppleKeyboardSettingActivity;

public class DisplaySettingsFragment extends Fragment {

    SeekBar heightSeekBar;
    SeekBar landHeightSeekBar;
    SeekBar textSizeSeekBar;
    int portraitBaseHeight = 0;
    int landscapeBaseHeight = 0;
    ImageView emojiSample;
    ImageButton changeEmojiButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.diplay_tab, container, false);
        // The metrics describe the display in its current rotation, so the longer side is taken as
        // the portrait height and the shorter as the portrait width, whichever way it is held.
        Display d = ((WindowManager) getActivity().getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        // Integer division drops the remainder. Example: on a 1080 by 2340 display the portrait
        // base is 2340 / 3 = 780 pixels and the landscape base is 1080 / 2 = 540 pixels.
        portraitBaseHeight = (Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels) / 3);
        landscapeBaseHeight = (Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 2);
        Typeface bookTypeface;
        Typeface.createFromAsset(getActivity().getAssets(), "heavy.otf");
        bookTypeface = Typeface.createFromAsset(getActivity().getAssets(), "book.otf");

        ((TextView) rootView.findViewById(R.id.simpletext8)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext9)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.simpletext10)).setTypeface(bookTypeface);
        ((TextView) rootView.findViewById(R.id.emojitext)).setTypeface(bookTypeface);
        // Must run here: after the base heights are known, because it reads them, and before the
        // listeners below, because it assigns the seek bar fields they use. Setting progress
        // before any listener is attached also means restoring the bars saves nothing.
        initSeekBars(rootView);
        heightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The height is recomputed only when the finger lifts, so a drag writes nothing until
            // release.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = heightSeekBar.getProgress();
                // Portrait steps: level 0 is the base minus dpToPx(20), 1 is the base itself, 2
                // adds dpToPx(60), 3 adds dpToPx(110) and 4 adds dpToPx(160). Example: progress 55
                // gives level 2, so a 780 pixel base becomes 780 plus dpToPx(60). progressLevel
                // returns only 0 to 4, so the innermost else, which keeps the base, is only a
                // fallback.
                int i = progressLevel(progress);
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i == 4) {
                                    KeyboardSettings.keyboardHeight = portraitBaseHeight + KeyboardSettings.dpToPx(getActivity().getApplicationContext(), 160f);
                                } else {
                                    KeyboardSettings.keyboardHeight = portraitBaseHeight;
                                }
                            } else {
                                KeyboardSettings.keyboardHeight = portraitBaseHeight + KeyboardSettings.dpToPx(getActivity().getApplicationContext() ,110f);
                            }
                        } else {
                            KeyboardSettings.keyboardHeight = portraitBaseHeight + KeyboardSettings.dpToPx(getActivity().getApplicationContext() ,60f);
                        }
                    } else {
                        KeyboardSettings.keyboardHeight = portraitBaseHeight;
                    }
                } else {
                    KeyboardSettings.keyboardHeight = portraitBaseHeight - KeyboardSettings.dpToPx(getActivity().getApplicationContext(), 20f);
                }
                // The raw progress is stored next to the pixel height so initSeekBars can restore
                // the exact bar position; several progress values share one height.
                KeyboardSettings.heightProgress = progress;
                AppleKeyboardSettingActivity.edit.putInt("keyboardHeight", KeyboardSettings.keyboardHeight);
                AppleKeyboardSettingActivity.edit.putInt("progressDefault", progress);
                AppleKeyboardSettingActivity.edit.commit();
            }
        });
        landHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = landHeightSeekBar.getProgress();
                // Landscape steps are smaller: level 0 subtracts dpToPx(20), 1 subtracts
                // dpToPx(10), 2 is the base, 3 adds dpToPx(20) and 4 adds dpToPx(40). Example:
                // progress 90 gives level 4, so a 540 pixel base becomes 540 plus dpToPx(40).
                int i = progressLevel(progress);
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i == 3) {
                                KeyboardSettings.keyboardHeightLand = landscapeBaseHeight + KeyboardSettings.dpToPx(getActivity().getApplicationContext() ,20f);
                            } else if (i == 4) {
                                KeyboardSettings.keyboardHeightLand = landscapeBaseHeight + KeyboardSettings.dpToPx(getActivity().getApplicationContext() ,40f);
                            } else {
                                KeyboardSettings.keyboardHeightLand = landscapeBaseHeight;
                            }
                        } else {
                            KeyboardSettings.keyboardHeightLand = landscapeBaseHeight;
                        }
                    } else {
                        KeyboardSettings.keyboardHeightLand = landscapeBaseHeight - KeyboardSettings.dpToPx(getActivity().getApplicationContext() ,10f);
                    }
                } else {
                    KeyboardSettings.dpToPxInt(getActivity().getApplicationContext(), 20);
                    KeyboardSettings.keyboardHeightLand = landscapeBaseHeight - KeyboardSettings.dpToPx(getActivity().getApplicationContext() ,20f);
                }
                // Stored under the separate landscape keys so that portrait and landscape keep
                // independent heights and bar positions.
                KeyboardSettings.heightProgressLand = progress;
                AppleKeyboardSettingActivity.edit.putInt("keyboardHeightLand", KeyboardSettings.keyboardHeightLand);
                AppleKeyboardSettingActivity.edit.putInt("progressDefaultLand", progress);
                AppleKeyboardSettingActivity.edit.commit();
            }
        });
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress runs 0 to 9 (the max is set in initSeekBars) and maps to sizes 10 to
                // 19; progress 4 saves 14. The key is spelled as it is here and must be read back
                // under exactly that name.
                KeyboardSettings.suggestionTextSize = 10 + textSizeSeekBar.getProgress();
                AppleKeyboardSettingActivity.edit.putInt("suggetiontextsize", KeyboardSettings.suggestionTextSize);
                AppleKeyboardSettingActivity.edit.commit();
            }
        });
        return rootView;
    }

    private void initSeekBars(View rootView) {
        // The sample image is chosen from isAndroidEmoji so the tab opens showing the saved style.
        emojiSample = (ImageView) rootView.findViewById(R.id.EmojiSample);
        changeEmojiButton = (ImageButton) rootView.findViewById(R.id.changeEmoji);
        if (KeyboardSettings.isAndroidEmoji) {
            emojiSample.setBackgroundResource(R.drawable.android_sample);
        } else {
            emojiSample.setBackgroundResource(R.drawable.iphone_sample);
        }
        changeEmojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEmojiSelectDialog();
            }
        });
        heightSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarHeight);
        // A max of 100 matches the range progressLevel splits into five steps of 20.
        heightSeekBar.setMax(100);
        KeyboardSettings.dpToPxInt(getActivity().getApplicationContext(), 20);
        // -1 marks a height that was never saved. The height is then set to the base and the bar
        // to 25, which progressLevel puts at level 1, the portrait step that keeps the base, so
        // bar and height agree.
        if (KeyboardSettings.keyboardHeight == -1) {
            KeyboardSettings.keyboardHeight = portraitBaseHeight;
            heightSeekBar.setProgress(25);
        } else {
            heightSeekBar.setProgress(KeyboardSettings.heightProgress);
        }
        landHeightSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarLandHeight);
        landHeightSeekBar.setMax(100);
        KeyboardSettings.dpToPxInt(getActivity().getApplicationContext(), 20);
        // The landscape default of 50 falls in level 2, which is the landscape step equal to
        // landscapeBaseHeight.
        if (KeyboardSettings.keyboardHeightLand == -1) {
            KeyboardSettings.dpToPxInt(getActivity().getApplicationContext(), 20);
            KeyboardSettings.keyboardHeightLand = landscapeBaseHeight;
            landHeightSeekBar.setProgress(50);
        } else {
            landHeightSeekBar.setProgress(KeyboardSettings.heightProgressLand);
        }
        textSizeSeekBar = (SeekBar) rootView.findViewById(R.id.seekBarTextSize);
        textSizeSeekBar.setMax(9);
        // The modulo turns a saved size back into bar progress: 14 gives 4, which
        // onStopTrackingTouch turns into 14 again. The round trip holds for sizes 10 through 19.
        textSizeSeekBar.setProgress(KeyboardSettings.suggestionTextSize % 10);
    }

    // Maps seek bar progress (0-100) to one of five height steps.
    private int progressLevel(int i) {
        // Bounds are inclusive: 20 is level 0, 21 is level 1 and 100 is level 4. Negative values
        // take the first test and values above 100 reach the final return, so both give level 0.
        if (i <= 20) {
            return 0;
        }
        if (i <= 40) {
            return 1;
        }
        if (i <= 60) {
            return 2;
        }
        if (i <= 80) {
            return 3;
        }
        if (i <= 100) {
            return 4;
        }
        return 0;
    }

    /**
     * Shows an untitled, cancelable dialog with an Android choice and an iPhone choice. The
     * Android targets (its text, its check box and the top row) switch the style only when
     * emojiSupported is true; otherwise they show a toast and leave the setting unchanged. The
     * iPhone targets (its text, its check box and the bottom row) always switch. Each switch
     * updates both check boxes, the sample image, KeyboardSettings and the stored isAndroidEmoji,
     * and every target then dismisses the dialog.
     */
    private void showEmojiSelectDialog() {
        LayoutInflater li = (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the view is attached later as the dialog content
        // through setContentView.
        View promptsView = li.inflate(R.layout.emoji_select_dialog, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        final RelativeLayout top, bottom;

        // The dialog layout must hold these ids, or findViewById returns null and setting the
        // listeners throws.
        top = (RelativeLayout) promptsView.findViewById(R.id.top);
        bottom = (RelativeLayout) promptsView.findViewById(R.id.bottom);
        final CheckBox android = (CheckBox) promptsView.findViewById(R.id.checkBox1);
        final CheckBox iphone = (CheckBox) promptsView.findViewById(R.id.checkBox2);
        TextView android_text = (TextView) promptsView.findViewById(R.id.textView1);
        TextView iphone_text = (TextView) promptsView.findViewById(R.id.textView2);
        // The boxes start from the current setting so the dialog opens on the saved choice.
        if (KeyboardSettings.isAndroidEmoji) {
            android.setChecked(true);
            iphone.setChecked(false);

        } else {
            android.setChecked(false);
            iphone.setChecked(true);
        }
        android_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KeyboardSettings.emojiSupported) {
                    android.setChecked(true);
                    iphone.setChecked(false);

                    KeyboardSettings.isAndroidEmoji = true;
                    emojiSample.setBackgroundResource(R.drawable.android_sample);
                    AppleKeyboardSettingActivity.edit.putBoolean("isAndroidEmoji", KeyboardSettings.isAndroidEmoji);
                    // useApply chooses between apply and commit for this write; the other settings
                    // writes in these tabs always use commit.
                    if (KeyboardSettings.useApply) {
                        AppleKeyboardSettingActivity.edit.apply();
                    } else {
                        AppleKeyboardSettingActivity.edit.commit();
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry! Your Device Not Supported Emoji.", Toast.LENGTH_LONG).show();
                }
                // Dismissed in both branches, so an unsupported Android choice closes the dialog
                // right after the toast.
                dialog.dismiss();
            }
        });
        iphone_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.setChecked(false);
                iphone.setChecked(true);
                emojiSample.setBackgroundResource(R.drawable.iphone_sample);
                KeyboardSettings.isAndroidEmoji = false;
                AppleKeyboardSettingActivity.edit.putBoolean("isAndroidEmoji", KeyboardSettings.isAndroidEmoji);
                if (KeyboardSettings.useApply) {
                    AppleKeyboardSettingActivity.edit.apply();
                } else {
                    AppleKeyboardSettingActivity.edit.commit();
                }
                dialog.dismiss();
            }
        });
        // The check box handlers repeat the text handlers, so tapping the box itself has the same
        // effect as tapping its label.
        android.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KeyboardSettings.emojiSupported) {
                    android.setChecked(true);
                    iphone.setChecked(false);
                    emojiSample.setBackgroundResource(R.drawable.android_sample);
                    KeyboardSettings.isAndroidEmoji = true;
                    AppleKeyboardSettingActivity.edit.putBoolean("isAndroidEmoji", KeyboardSettings.isAndroidEmoji);
                    if (KeyboardSettings.useApply) {
                        AppleKeyboardSettingActivity.edit.apply();
                    } else {
                        AppleKeyboardSettingActivity.edit.commit();
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry! Your Device Not Supported Emoji.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        iphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.setChecked(false);
                iphone.setChecked(true);
                emojiSample.setBackgroundResource(R.drawable.iphone_sample);
                KeyboardSettings.isAndroidEmoji = false;
                AppleKeyboardSettingActivity.edit.putBoolean("isAndroidEmoji", KeyboardSettings.isAndroidEmoji);
                if (KeyboardSettings.useApply) {
                    AppleKeyboardSettingActivity.edit.apply();
                } else {
                    AppleKeyboardSettingActivity.edit.commit();
                }
                dialog.dismiss();
            }
        });
        // The top and bottom rows act as larger tap targets with the same effects as the Android
        // and iPhone choices.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KeyboardSettings.emojiSupported) {
                    android.setChecked(true);
                    iphone.setChecked(false);
                    emojiSample.setBackgroundResource(R.drawable.android_sample);
                    KeyboardSettings.isAndroidEmoji = true;
                    AppleKeyboardSettingActivity.edit.putBoolean("isAndroidEmoji", KeyboardSettings.isAndroidEmoji);
                    if (KeyboardSettings.useApply) {
                        AppleKeyboardSettingActivity.edit.apply();
                    } else {
                        AppleKeyboardSettingActivity.edit.commit();
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry! Your Device Not Supported Emoji.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                android.setChecked(false);
                iphone.setChecked(true);
                emojiSample.setBackgroundResource(R.drawable.iphone_sample);
                KeyboardSettings.isAndroidEmoji = false;
                AppleKeyboardSettingActivity.edit.putBoolean("isAndroidEmoji", KeyboardSettings.isAndroidEmoji);
                if (KeyboardSettings.useApply) {
                    AppleKeyboardSettingActivity.edit.apply();
                } else {
                    AppleKeyboardSettingActivity.edit.commit();
                }
                dialog.dismiss();
            }
        });
        // The content is set only after every listener is wired, just before the dialog is shown.
        dialog.setContentView(promptsView);
        dialog.show();
    }
}
