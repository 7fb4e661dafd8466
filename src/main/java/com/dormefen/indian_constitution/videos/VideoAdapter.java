/*
 * Shows a list of video cards, each with a title and a YouTube thumbnail built from the item's
 * link value, and opens VideoFullActivityP with that value when a card is tapped.
 * onCreateViewHolder inflates the card layout, PageViewHolder finds its image, title and card
 * views once, and onBindViewHolder fills them for each position from the list passed to the
 * constructor.
 */
package com.dormefen.indian_constitution.videos;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;

import java.util.List;

public class VideoAdapter  extends RecyclerView.Adapter<VideoAdapter.PageViewHolder> {
    Context context;
    List <VideoModel> VideoList;
    public VideoAdapter(Context activity, List <VideoModel> VideoList) {
        this.context = activity;
        this.VideoList = VideoList;

    }
    MyPersonalData myPersonalData;
    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        myPersonalData = new MyPersonalData(context);
        LayoutInflater layoutInflater= LayoutInflater.from(context);
        View view= layoutInflater.inflate(R.layout.video_card,parent,false);
        return new PageViewHolder(view);

    }
    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        // Positions run from 0 to getItemCount() minus 1, which is the list size, so this index
        // stays in range.
        VideoModel videoModel = VideoList.get(position);
        holder.titletv.setText(videoModel.getTitle());
        final String get_vidid = videoModel.getlink();
        // YouTube thumbnail for the video id
        final String thumbNail = "https://img.youtube.com/vi/" +get_vidid+"/mqdefault.jpg";
        // An empty link hides the thumbnail; the link must not be null, since equals is called on
        // it.
        if(get_vidid.equals(""))
        {
            holder.imagetv.setVisibility(View.GONE);
        }else {
            // Holders are recycled, so one hidden by an earlier empty-link item must be made
            // visible again here.
            holder.imagetv.setVisibility(View.VISIBLE);
            // Glide shows the placeholder drawable until the image arrives, and
            // DiskCacheStrategy.ALL keeps both the downloaded and the resized image in its disk
            // cache.
            Glide.with(context).applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.place_holder_a)).
                    load(thumbNail)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(holder.imagetv);
        }

        // The listener is replaced on every bind and captures this item's link, so a recycled card
        // never opens a previous item's video.
        holder.cardView.setOnClickListener(v-> {
            gofullscreen(get_vidid);
        });

    }
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        ImageView imagetv;
        TextView titletv;
        CardView cardView;
        public PageViewHolder(View itemView) {
            super(itemView);
            imagetv = itemView.findViewById(R.id.thumbnail);
            titletv = itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.cardView);

        }
    }
    @Override
    public int getItemCount() {
        return VideoList.size();
    }
    /**
     * The value goes out under the "vidid" extra key, which VideoFullActivityP reads to pick the
     * video.
     */
    private void gofullscreen(String id_video){
        Intent intent= new Intent(context, VideoFullActivityP.class);
        intent.putExtra("vidid",id_video);
        context.startActivity(intent);
    }


}
