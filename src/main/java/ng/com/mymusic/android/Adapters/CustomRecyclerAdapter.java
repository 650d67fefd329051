package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import ng.com.mymusic.android.Models.Album;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.MusicVisualizer;

/**
 * A home tab's list: row 0 is the banner and item k of the list is row k + 1, so callers subtract
 * one from the adapter position. The rows are songs, or albums when built with albumTab.
 */
public class CustomRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Song> songList;
    private List<Album> albumList;
    private String bannerUrl;
    private Context context;
    private MyViewHolder previousView;
    private boolean albumTab = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView artisteTextView, titleTextView;
        View tintView;
        ImageView imageView;
        ImageButton moreBtn;
        MusicVisualizer visualizer;

        public MyViewHolder(View view) {
            super(view);
            artisteTextView = (TextView) view.findViewById(R.id.song_artist);
            titleTextView = (TextView) view.findViewById(R.id.song_title);
            imageView = (ImageView) view.findViewById(R.id.photo);
            tintView = view.findViewById(R.id.tint_view);
            moreBtn = (ImageButton) view.findViewById(R.id.btn_more);
            visualizer = (MusicVisualizer) view.findViewById(R.id.visualizer);
        }
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.playlist_banner);
        }
    }

    public CustomRecyclerAdapter(List<Song> songList, String bannerUrl, Context context) {
        this.songList = songList;
        this.bannerUrl = bannerUrl;
        this.context = context;
    }

    public CustomRecyclerAdapter(Context context, List<Album> albumList, boolean albumTab) {
        this.context = context;
        this.albumList = albumList;
        this.albumTab = albumTab;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is the position, so type 0 is the banner row.
        if (viewType == 0) {
            return new BannerViewHolder(inflater.inflate(R.layout.item_banner, parent, false));
        }
        return new MyViewHolder(inflater.inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            // The albums list has no banner: the row stays, empty, so positions still start at 1.
            if (albumTab) {
                bannerViewHolder.imageView.setVisibility(View.GONE);
            } else {
                Glide.with(context)
                        .load(bannerUrl)
                        .placeholder(R.color.iron)
                        .into(bannerViewHolder.imageView);
            }
            return;
        }

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        Typeface fontFace = Typeface.createFromAsset(context.getApplicationContext()
                .getAssets(), String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
        myViewHolder.artisteTextView.setTypeface(fontFace);

        if (albumTab) {
            Album album = albumList.get(position - 1);
            myViewHolder.artisteTextView.setText(album.getAlbumArtisteName());
            myViewHolder.titleTextView.setText(album.getAlbumName());
            Glide.with(context)
                    .load(album.getServerImageUrl())
                    .placeholder(R.color.aluminum)
                    .into(myViewHolder.imageView);
            // Album rows have no song menu.
            myViewHolder.moreBtn.setVisibility(View.GONE);
        } else {
            Song song = songList.get(position - 1);
            myViewHolder.artisteTextView.setText(song.getArtisteName());
            myViewHolder.titleTextView.setText(song.getTitle());
            // TabFragment's song menu tells a loaded image from this placeholder.
            Glide.with(context)
                    .load(song.getServerImageUrl())
                    .placeholder(R.color.aluminum)
                    .into(myViewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        if (albumTab) return albumList.size() + 1;
        else return songList.size() + 1;
    }

    /**
     * One view type per position, so a holder only ever serves one position and keeps that row's
     * highlight.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The row must currently be laid out. INVISIBLE keeps the visualizer's space.
     */
    public void setSongPaused(RecyclerView recyclerView, int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.visualizer.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets the recorded row and highlights this one, leaving previousView unchanged. The row
     * must currently be laid out.
     */
    public void setSongPlayed(RecyclerView recyclerView, int position) {
        if (previousView != null) {
            showNotPlaying(recyclerView, previousView);
        }
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        showPlaying(recyclerView, holder);
    }

    /**
     * Highlights the row if it is laid out and resets the recorded row unless it is the same one.
     * This row is then recorded, or null when it is off screen.
     */
    public void setSongPlaying(RecyclerView recyclerView, int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            showPlaying(recyclerView, holder);
        }
        if (previousView != null && previousView != holder) {
            showNotPlaying(recyclerView, previousView);
        }
        previousView = holder;
    }

    /**
     * Called for every row when a song starts, so a row that is not laid out is skipped.
     */
    public void setSongNotPlaying(RecyclerView recyclerView, int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            showNotPlaying(recyclerView, holder);
        }
    }

    /**
     * The row must currently be laid out.
     */
    public ImageView getImageViewByPosition(RecyclerView recyclerView, int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        return holder.imageView;
    }

    private void showPlaying(RecyclerView recyclerView, MyViewHolder holder) {
        holder.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.visualizer.setVisibility(View.VISIBLE);
        holder.tintView.setVisibility(View.VISIBLE);
    }

    private void showNotPlaying(RecyclerView recyclerView, MyViewHolder holder) {
        holder.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
        holder.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
        holder.visualizer.setVisibility(View.GONE);
        holder.tintView.setVisibility(View.GONE);
    }
}
