/*
 * Shows a playlist's songs, or a set of albums, as rows with an artist name, a title, a cover
 * image and a visualizer, and marks the playing row. Constructors fill either songList or
 * albumList, and onBindViewHolder and getItemCount use songList whenever it is non-null. Outside
 * callers pass the RecyclerView to setSongPlaying, setSongPlayed and setSongPaused to restyle rows
 * by position. setSongPlaying and previousView work together so that a newly playing row takes the
 * accent style from the one before.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class CustomPlaylistRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    BannerViewHolder bannerViewHolder;
    private List<Song> songList;
    private List<Album> albumList;
    private Context context;
    /**
     * Holder recorded by the last setSongPlaying call. setSongPlayed reads it but does not update
     * it.
     */
    private MyViewHolder previousView;
    private Boolean albumTab = false;


    /**
     * tintView and visualizer together mark the playing row: the playing methods make both visible
     * and a reset hides both.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView artisteTextView, titleTextView;
        View tintView;
        ImageView imageView;
        ImageButton moreBtn;
        MusicVisualizer visualizer;
        boolean Clicked = false;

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

    public CustomPlaylistRecyclerAdapter(Context context, List<Song> songList) {
        this.context = context;
        this.songList = songList;
    }

    public CustomPlaylistRecyclerAdapter(Context context, List<Album> albumList, Boolean albumTab) {
        this.context = context;
        this.albumList = albumList;
        this.albumTab = albumTab;
    }

    /**
     * Same state as the first constructor, with the arguments in the other order.
     */
    public CustomPlaylistRecyclerAdapter(List<Song> songList, Context context) {
        this.songList = songList;
        this.context = context;
    }

    public CustomPlaylistRecyclerAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_song, parent, false);
        // viewType is ignored: every position has its own type, but all use the same item_song
        // layout.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        if(songList != null) {
            Song song = songList.get(position);
            myViewHolder.artisteTextView.setText(song.getArtisteName());
            myViewHolder.titleTextView.setText(song.getTitle());

            // The font is created from assets on each bind and applied only to the artist line.
            Typeface fontFace = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
            myViewHolder.artisteTextView.setTypeface(fontFace);

            // getImageUrl is used as a drawable resource id. The Glide request below then puts the
            // iron placeholder on the same view until the server image loads.
            myViewHolder.imageView.setImageResource(song.getImageUrl());

            Glide.with(context)
                    .load(song.getServerImageUrl())
                    .placeholder(R.color.iron)
                    .into(myViewHolder.imageView);

            myViewHolder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if(albumList != null) {
            Album album = albumList.get(position);
            myViewHolder.artisteTextView.setText(album.getAlbumArtisteName());
            myViewHolder.titleTextView.setText(album.getAlbumName());

            Typeface fontFace = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format(Locale.US, "fonts/%s", "proximanova_light.ttf"));
            myViewHolder.artisteTextView.setTypeface(fontFace);

            myViewHolder.imageView.setImageResource(album.getImageUrl());

            Glide.with(context)
                    .load(album.getServerImageUrl())
                    .placeholder(R.color.iron)
                    .into(myViewHolder.imageView);

            // Album rows have no more button; song rows leave it visible.
            myViewHolder.moreBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Falls back to albumList only when songList is null, in the same order as
        // onBindViewHolder.
        if(songList != null) return songList.size();
        else return albumList.size();
    }

    public void setSongPaused(RecyclerView recyclerView, int position) {
        // Hides only the visualizer, with INVISIBLE so the row keeps its layout; the colours, tint
        // and previousView are left as they are.
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.visualizer.setVisibility(View.INVISIBLE);
    }

    public void setSongPlayed(RecyclerView recyclerView, int position) {
        // Unlike setSongPlaying, this does not store the new holder in previousView, so it resets
        // only the row that setSongPlaying last recorded.
        if(previousView != null) {
            previousView.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            previousView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            previousView.visualizer.setVisibility(View.GONE);
            previousView.tintView.setVisibility(View.GONE);
        }

        // The row at position must be laid out, because the holder is used directly.
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.visualizer.setVisibility(View.VISIBLE);
        holder.tintView.setVisibility(View.VISIBLE);
    }

    public void setSongPlaying(RecyclerView recyclerView, int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // With the null check, a call for a row off screen highlights nothing but still resets the
        // previous row, and previousView becomes null. For example, if row 2 is playing, a call
        // for off-screen row 20 clears row 2 and leaves no row recorded.
        if(holder != null) {
            holder.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
            holder.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
            holder.visualizer.setVisibility(View.VISIBLE);
            holder.tintView.setVisibility(View.VISIBLE);
        }

        if(previousView != null) {
            // Skipping the reset for the same holder keeps a repeated call for the playing row
            // from clearing the style it just set.
            if(previousView != holder) {
                previousView.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
                previousView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
                previousView.visualizer.setVisibility(View.GONE);
                previousView.tintView.setVisibility(View.GONE);
                previousView = holder;
            } else {
                previousView = holder;
            }
        } else {
            previousView = holder;
        }
    }

    private int lastPosition = 0;

    private void setAnimation(View viewToAnimate, int position) {
        if(position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public ImageView getImageViewByPosition(RecyclerView albumRecyclerView, int position) {
        // Returns the cover view of a laid-out row; as elsewhere, the holder must exist at that
        // position.
        MyViewHolder holder = (MyViewHolder) albumRecyclerView.findViewHolderForAdapterPosition(position);
        return holder.imageView;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the row it was
        // created for, and previousView stays tied to one row.
        return position;
    }

    void getBanner() {
    }
}
