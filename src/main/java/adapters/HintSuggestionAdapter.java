/*
 * Supplies hint strings to a list view, one text row per string, reusing rows through a view
 * holder stored in each row's tag. The hint color and text size from KeyboardSettings are applied
 * only when a row is first inflated. Layout size, padding and text are set again every time a row
 * is bound to a position.
 */
package adapters;

import Tordano.adapter.AppleEmojiTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

import java.util.ArrayList;

public class HintSuggestionAdapter extends BaseAdapter
{
    public HintSuggestionAdapter(Context context, ArrayList<String> items, int width, int height)
    {
        // The list is kept by reference, not copied, so getCount and getView read whatever the
        // caller's list holds at the time they run.
        this.items = items;
        
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    
    @Override
    public String getItem(int position)
    {
        return items.get(position);
    }

    
    @Override
    public int getCount()
    {
        return items.size();
    }

    
    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids do not follow an item when the list changes.
        return position;
    }

    
    @Override
    @SuppressLint({"ResourceAsColor"})
    public View getView(int position, View convertView, ViewGroup parent)
    {
        HintViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.hint_sugg_item, null);
            
            holder = new HintViewHolder();
            holder.textView = (AppleEmojiTextView)convertView.findViewById(R.id.hint_item);
            // Recycled rows keep the color and size they were inflated with, so a later settings
            // change only reaches newly inflated rows.
            holder.textView.setTextColor(KeyboardSettings.hintColor);
            holder.textView.setTextSize(KeyboardSettings.suggestionTextSize);
            convertView.setTag(holder);
        }
        
        holder = (HintViewHolder) convertView.getTag();
        
        // This is redone on every bind: the width wraps the hint text, the height fills the
        // parent, and the padding is 18 pixels on the left and right.
        LinearLayout.LayoutParams lparam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        holder.textView.setLayoutParams(lparam);
        holder.textView.setPadding(18, 0, 18, 0);
        holder.textView.setText(items.get(position));
        
        convertView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        return convertView;
    }
    

    static class HintViewHolder
    {
        protected AppleEmojiTextView textView;
    }


    ArrayList<String> items;
    private LayoutInflater inflater;
}
