/*
 * Shows each MyMusicSubscription in the given list as a row with its name and display cost.
 * getCount and getItem read the list directly, and getView either inflates a new row or reuses a
 * recycled one. Each row's two text views are stored in a ViewHolder kept in the row's tag, so
 * reused rows skip the lookups.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ng.com.mymusic.android.Models.MyMusicSubscription;
import ng.com.mymusic.android.R;

/**
 * Adapter to handle our list of subscription options
 */
public class CustomSubListAdapter extends BaseAdapter {

    /**
     * Kept as passed in rather than copied, so later changes to the caller's list show up on the
     * next redraw.
     */
    private List<MyMusicSubscription> subscriptions;
    private Context mContext;

    private static class ViewHolder {
        public TextView nameView;
        public TextView priceView;
    }

    public CustomSubListAdapter(Context context, List<MyMusicSubscription> subscriptions) {
        this.subscriptions = subscriptions;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return subscriptions.size();
    }

    @Override
    public Object getItem(int position) {
        return subscriptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This fresh holder is used only when a new row is inflated; a reused row swaps in the
        // holder saved in its tag.
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService((Context.LAYOUT_INFLATER_SERVICE));

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sub_list_item, parent, false);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.sub_name_text_view);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.sub_price_text_view);
            // Needed before the row can be recycled, since the else branch casts this tag back to
            // a ViewHolder.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every call, because a recycled row still shows the text of whichever subscription
        // it last displayed.
        viewHolder.nameView.setText(subscriptions.get(position).getName());
        viewHolder.priceView.setText(subscriptions.get(position).getDisplayCost());

        return convertView;
    }

}
