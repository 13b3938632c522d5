/*
 * Shows language names as rows with a check icon. A row counts as selected when
 * KeyboardSettings.selectedLanguages holds its key, which is the name, ".", then the position. A
 * tap flips the icon and the key, but the last remaining key is never removed. It then calls
 * KeyboardSettings.onLanguagesChanged, makes the last key in the list the active language, and
 * saves the selection through one long-lived editor. The static KeyboardSettings fields are the
 * state shared with the keyboard.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Checkable list of languages. A tap toggles the row's entry in
 * KeyboardSettings.selectedLanguages, then saves the whole selection to shared preferences.
 */
public class LanguageChoiceAdapter extends BaseAdapter {


    /**
     * Stored in each row's tag so that recycled rows skip findViewById.
     */
    static class LanguageViewHolder{
        protected ImageView checkIcon;
        protected TextView label;
        RelativeLayout container;
    }
    Context context = null;


    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy, so changes the caller makes show up on the
     * next bind.
     */
    ArrayList<String> languages;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    public LanguageChoiceAdapter( Context context, ArrayList<String> items) {
        this.context = context;
        this.languages = items;
        this.prefs = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        // One editor serves the adapter's whole lifetime. Every tap writes all selection keys
        // through it before apply or commit.
        this.editor = this.prefs.edit();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    private void setLangName(String name)
    {
        // Keeps the text before the first "(" or, if there is none, before the first ".". "English
        // (US).0" gives "English " with its trailing space, and "Hindi.3" gives "Hindi".
        KeyboardSettings.selectedLanguageName = name.substring(0, name.indexOf(name.contains("(") ? "(" : ".", 0));
    }

    @Override
    public String getItem(int position) {
        return languages.get(position);
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated and its holder attached only when no recycled view is offered.
            convertView = inflater.inflate(R.layout.langs_item, null);

            LanguageViewHolder newHolder = new LanguageViewHolder();
            newHolder.label= (TextView) convertView
                    .findViewById(R.id.textlang);
            newHolder.container=(RelativeLayout)convertView.findViewById(R.id.rl_lang);
            newHolder.checkIcon = (ImageView) convertView
                    .findViewById(R.id.langselection);
            convertView.setTag(newHolder);
        }

        // Fresh drawable instances are made on every bind. The click handler below tells the two
        // states apart by comparing against these exact objects.
        final Drawable notSelect = context.getResources().getDrawable(R.drawable.language_unselect);
        final Drawable selectimage = context.getResources().getDrawable(R.drawable.language_select);
        final LanguageViewHolder holder = (LanguageViewHolder) convertView.getTag();
        holder.label.setText(languages.get(position));
        // The selection key is the label plus "." plus the list position. The same name at two
        // positions counts as two entries, and reordering the list changes the keys.
        if (KeyboardSettings.selectedLanguages.contains(languages.get(position) + "." + position)) {
            // Both branches set the same black text, so only the icon shows whether a row is
            // selected.
            holder.label.setTextColor(context.getResources().getColor(R.color.black));
            holder.checkIcon.setImageDrawable(selectimage);
        } else {
            holder.label.setTextColor(context.getResources().getColor(R.color.black));
            holder.checkIcon.setImageDrawable(notSelect);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // layoutFamily is also set to 0 in the branch below and again further down, so
                // flg_lang_change is always saved as 0.
                KeyboardSettings.layoutFamily = 0;

                // The reference comparison works only because the icon was set from notSelect or
                // selectimage earlier in this same bind.
                if (holder.checkIcon.getDrawable() == notSelect) {
                    // The new key is appended, so the language just chosen becomes the last entry
                    // and therefore the active one.
                    KeyboardSettings.selectedLanguages.add(languages.get(position) + "." + position);
                    holder.checkIcon.setImageDrawable(selectimage);
                    holder.label.setTextColor(context.getResources().getColor(R.color.black));
                } else if (holder.checkIcon.getDrawable() == selectimage) {
                    holder.checkIcon.setImageDrawable(notSelect);
                    holder.label.setTextColor(context.getResources().getColor(R.color.black));

                    // at least one language always stays selected
                    if (KeyboardSettings.selectedLanguages.size() > 1) {
                        KeyboardSettings.selectedLanguages.remove(languages.get(position)
                                + "." + position);
                    }

                    else {
                        // When the key was the only one left, it stays in the list, and the icon
                        // is set back so the row still matches the list.
                        holder.checkIcon.setImageDrawable(selectimage);
                        holder.label.setTextColor(context.getResources().getColor(R.color.black));
                    }

                }

                // Runs after the selection list has changed but before the active index and name
                // are worked out from it.
                KeyboardSettings.onLanguagesChanged(context);

                if (KeyboardSettings.selectedLanguages.size() == 1) {
                    KeyboardSettings.layoutFamily = 0;
                    editor.putInt("flg_lang_change", 0);
                }
                // entries are stored as "name.index"; take the index of the last selected one
                String currLangStr=KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1).substring(KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1).lastIndexOf(".") + 1, KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1).length());
                // The last entry in the list becomes the active layout, so "French.2" gives
                // languagePosition 2. Using lastIndexOf keeps names that contain dots intact.
                KeyboardSettings.languagePosition = Integer.parseInt(currLangStr);
                // The active index always points at the last element. For example, with two
                // selected languages it is 1.
                KeyboardSettings.currentLanguageIndex = KeyboardSettings.selectedLanguages.size() - 1;
                LanguageChoiceAdapter.this.setLangName(KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1));

                KeyboardSettings.layoutFamily = 0;
                // A list holding "English.0" and "French.2" is saved as the string
                // ["English.0","French.2"].
                JSONArray jsonArray = new JSONArray(KeyboardSettings.selectedLanguages);
                editor.putString("SelectedLanguages", jsonArray.toString());
                editor.putInt("CurrLang", Integer.parseInt(currLangStr));
                editor.putInt("SelectLang", KeyboardSettings.currentLanguageIndex);
                editor.putString("SelectLangName", KeyboardSettings.selectedLanguageName);
                editor.putInt("flg_lang_change", KeyboardSettings.layoutFamily);
                // apply writes asynchronously, while commit blocks until the values are on disk.
                if (KeyboardSettings.useApply)
                {
                    editor.apply();
                }
                else
                {
                    editor.commit();
                }

            }
        });
        return convertView;
    }


}
