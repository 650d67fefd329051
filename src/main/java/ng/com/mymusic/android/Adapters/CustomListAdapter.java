/*
 * Backs a search list with either artists or songs, each row showing a name and an image fetched
 * with Glide. The constructor decides the content: the three-argument form sets artists, the
 * two-argument form sets songs. getCount, getItem and getView all test artists for null to choose
 * which list to read. Rows are inflated from search_list_item, and their child views are kept in a
 * ViewHolder tag so reused rows skip the lookups.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import ng.com.mymusic.android.Models.Artist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.R;

public class CustomListAdapter extends BaseAdapter {
    private List<Artist> artists;
    private List<Song> songs;
    private Context mContext;

    public CustomListAdapter(Context context, List<Artist> artists, Boolean forSearch) {
        this.artists = artists;
        mContext = context;
    }

    public CustomListAdapter(Context context, List<Song> songs) {
        this.songs = songs;
        mContext = context;
    }

    @Override
    public int getCount() {
        if(artists != null)
            return artists.size();
        else return songs.size();
    }

    @Override
    public Object getItem(int position) {
        if(artists != null)
            return artists.get(position);
        else return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The fresh holder is only kept for newly inflated rows; a reused convertView brings its
        // own holder from the tag.
        ViewHolder holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_list_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            holder.img = (ImageView) convertView.findViewById(R.id.photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(artists != null) {
            holder.nameView.setText(artists.get(position).getArtisteName());

            Glide.with(mContext)
                    .load(artists.get(position).getArtisteImageUrl())
                    .bitmapTransform(new CropCircleTransformation(mContext))
                    .placeholder(R.color.aluminum)
                    .into(holder.img);
        }
        else {
            holder.nameView.setText(songs.get(position).getTitle());
            // Song rows use text size 15 in scaled pixels, the unit setTextSize(float) takes.
            holder.nameView.setTextSize(15);

            Glide.with(mContext)
                    .load(songs.get(position).getServerImageUrl())
                    .asBitmap()
                    .placeholder(R.color.aluminum)
                    .into(holder.img);
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches a row's two child views.
     */
    private static class ViewHolder {
        public TextView nameView;
        public ImageView img;
    }
}
