/*
 * Backs a navigation list with four fixed sections: Home, Search, Albums and Settings. Each
 * section pairs a title with a drawable resource. The constructor builds the sections once, and
 * the count, item and view overrides read that private list. The ArrayAdapter's own store is left
 * empty. getView inflates a row only when no recycled one is given, then sets its title and icon.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.R;

/*
 Custom Drawer Adapter for our ListView Items
 */
public class DrawerAdapter extends ArrayAdapter<DrawerAdapter.Section> {

    /**
     * Filled once in the constructor and never changed afterwards. The base adapter receives no
     * items, so only the getCount and getItem overrides expose these sections.
     */
    List<Section> sectionList;
    Context context;

    public DrawerAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        sectionList = populatedSections();
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always 4, the number of sections populatedSections adds.
        return sectionList.size();
    }

    @Override
    public Section getItem(int pos) {
        return sectionList.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so position 2 is Albums with id 2.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The layout is inflated with a null parent, so the root element's layout attributes
            // are not applied to the row.
            rowView = inflater.inflate(R.layout.item_sections_list_row, null);
        }

        // A reused row may have shown another section, so every row is filled here.
        TextView sectionTitleTextView = (TextView) rowView
                .findViewById(R.id.section_title);
        // The cast assumes the row layout declares section_icon as an AppCompatImageView; any
        // other view type throws a ClassCastException here.
        AppCompatImageView sectionIconImageView = (AppCompatImageView) rowView
                .findViewById(R.id.section_icon);

        sectionTitleTextView.setText(sectionList.get(position).sectionTitle);
        sectionIconImageView.setImageResource(sectionList.get(position).sectionIcon);

        return rowView;
    }

    /*
    Populate all the list items
     */
    private List<Section> populatedSections() {
        // The order of these calls is the order shown in the list: Home at position 0 through
        // Settings at position 3.
        List<Section> sections = new ArrayList<>();
        //Add one by one
        sections.add(new Section("Home", R.drawable.homeicon));
        sections.add(new Section("Search", R.drawable.ic_search_black_24dp));
        sections.add(new Section("Albums", R.drawable.icn_albums));
        sections.add(new Section("Settings", R.drawable.ic_settings_black_24dp));
        return sections;
    }

    /**
     * Declared as a non-static inner class, so each instance keeps a reference to its enclosing
     * adapter.
     */
    class Section {
        public String sectionTitle;
        /**
         * A drawable resource id, passed to setImageResource in getView.
         */
        public int sectionIcon;

        public Section(String sectionTitle, int sectionIcon) {
            this.sectionTitle = sectionTitle;
            this.sectionIcon = sectionIcon;
        }

    }

}
