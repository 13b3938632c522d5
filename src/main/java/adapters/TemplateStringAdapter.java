/*
 * Shows template strings in a filterable list and commits a template to the input when its row is
 * tapped. items holds the full list and filteredItems holds what is shown; both start as the same
 * list. Filtering keeps the templates whose lowercase text starts with the lowercase typed text.
 * It also records that typed text in KeyboardSettings.pendingText, which the constructor resets to
 * empty. When a filter result is empty, the keyboard panel is shown again.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.AppleSimpleIME;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.KeyboardSettings;
import com.apple.iphone15.ios17.iphoneemoji.keyboard.applekeyboard.iphonekeyboard.R;

import java.util.ArrayList;
import java.util.Locale;

public class TemplateStringAdapter extends BaseAdapter implements Filterable
{ 
	    public TemplateStringAdapter(Context context, ArrayList<String> items)
	    {
	        this.items = items;
	        this.filteredItems = items;
	        
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            filter = new ItemFilter();
            // A new list is unfiltered: a template picked from it replaces no typed text.
            KeyboardSettings.pendingText = "";

	    }
	    
	    @Override
	    public String getItem(int position)
	    {
	        // Positions index the filtered list, so getItem, getCount and getView stay consistent
	        // with each other.
	        return filteredItems.get(position);
	    }
	    
	    @Override
	    public int getCount()
	    {
	        return filteredItems.size();
	    }

	    @Override
	    public Filter getFilter()
	    {
		    return this.filter;
	    }
	    
	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }
	    
	    
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent)
	    {
	        TemplateViewHolder holder;
	        
	        if (convertView == null)
	        {
                holder = new TemplateViewHolder();

	        	convertView = inflater.inflate(R.layout.templatestring_item_green, null);

	            holder.text = (TextView)convertView.findViewById(R.id.textView1);
	            holder.container = (LinearLayout)convertView.findViewById(R.id.llItem);

	            convertView.setTag(holder);
	        }
	        else
	        {
	        	holder = (TemplateViewHolder)convertView.getTag();

	        }
	        

	        holder.text.setText(filteredItems.get(position));
	        // The listener is set on every bind, so a recycled row commits the template at its
	        // current position. The template is looked up when the tap happens, so it reads
	        // whatever filteredItems holds at that moment.
	        holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	AppleSimpleIME.commitWord(getItem(position));

                }
            });

	        return convertView;
	    }
	    

	    
	    class TemplateViewHolder
	    {
            TextView text;
            LinearLayout container;
	    }

	private class ItemFilter extends Filter {
    @Override
    protected Filter.FilterResults performFiltering(CharSequence constraint) {

        // Locale.US keeps the lowercasing independent of the device locale. Only one leading space
        // is dropped: for example, " Hel" becomes "hel", which matches "Hello there".
        String filterString = constraint.toString().toLowerCase(Locale.US);
        if(filterString.startsWith(" "))
            filterString = filterString.substring(1, filterString.length());
        // The typed text the list is filtered by: a picked template replaces it (commitWord).
        KeyboardSettings.pendingText = filterString;

        Filter.FilterResults results = new Filter.FilterResults();
        // The Filter framework calls this on a worker thread. It reads the full items list, so
        // each new constraint is matched against every template, not just the ones shown now.
        final ArrayList<String> list = items;

        int count = list.size();
        final ArrayList<String> nlist = new ArrayList<String>(count);

        String filterableString ;

        for (int i = 0; i < count; i++) {
            filterableString = list.get(i);
            if (filterableString.toLowerCase(Locale.US).startsWith(filterString)) {
                nlist.add(filterableString);
            }

            results.values = nlist;
            results.count = nlist.size();
        }
        results.values = nlist; // also when there are no templates yet
        return results;

    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // This runs on the UI thread and replaces the shown list; items itself is left unchanged.
        filteredItems = (ArrayList<String>) results.values;
        // no template matches: bring the keyboard back
        if(filteredItems.size() == 0){
            ((AppleSimpleIME)AppleSimpleIME.activeService).showKeyboardPanel();
        }
        notifyDataSetChanged();

    }
    };


    public ItemFilter filter;
    ArrayList<String> items = new ArrayList<String>();
	private ArrayList<String> filteredItems = new ArrayList<String>();

	private LayoutInflater inflater;
	}
