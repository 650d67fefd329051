/*
 * Feeds a fixed list of four setting titles to an AdapterView, showing each title as the text of a
 * settings_list_item row. populatedSettings builds the list when the adapter is constructed, and
 * getCount, getItem, getItemId and getView all read that list by position.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.R;

/**
 * Adapter for the settings list
 */
public class SettingsAdapter extends ArrayAdapter<SettingsAdapter.Setting> {

    /**
     * List of Settings
     */
    List<Setting> settingList = populatedSettings();
    Context context;

    /**
     * The resource id goes to ArrayAdapter, but its own item storage stays empty. getCount,
     * getItem and getView read settingList instead.
     */
    public SettingsAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        return settingList.size();
    }

    @Override
    public Setting getItem(int position) {
        return settingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id names the same setting only while the list
        // stays fixed.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A recycled row is reused and only its text is replaced. New rows are inflated with no
        // parent, so the root's layout_ attributes are not applied.
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_list_item, null);
        }
        TextView titleText = (TextView)convertView.findViewById(R.id.text);
        titleText.setText(settingList.get(position).settingTitle);

        return convertView;
    }

    /**
     * Static entries in the settings list
     */
    class Setting {
        public String settingTitle;

        public Setting(String settingTitle){
            this.settingTitle = settingTitle;
        }
    }

    /**
     * Entries are shown in the order they are added. Setting is an inner class, so this runs as an
     * instance method from the field initializer, before the constructor body.
     */
    private List<Setting> populatedSettings(){
        List<Setting> settings = new ArrayList<>();
        settings.add(new Setting("My Playlists"));
        settings.add(new Setting("My Subscription Account"));
        settings.add(new Setting("Rate the App"));
        settings.add(new Setting("Give us feedback"));


        return settings;
    }



}
