/*
 * Shows similar Photo items as RecyclerView cards built from item_map and bound through
 * MyViewHolder. It fills each card like the photo list adapter does, but always requests a 600 by
 * 300 crop. Every card's button opens the map detail screen, and addAll appends to the caller's
 * list.
 */
package com.qg.craft.maps.layouts.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.gvdoor.lib.helper.Helper;
import com.gvdoor.lib.helper.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qg.craft.maps.R;
import com.qg.craft.maps.layouts.MapDetailActivity;
import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.utils.Keys;

import java.util.ArrayList;
import java.util.List;

public class SimilarRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Intent intent;
    private List<Photo> data = new ArrayList<>();
    DisplayImageOptions opt = ImageLoaderConfig.getOptions(R.drawable.ic_placeholder_large);
    private int layoutResourceId;
    private Context context;
    Boolean isMap;
    ImageLoader imgload;

    public SimilarRecycleAdapter(Context context, List<Photo> data, int layoutResourceId, Boolean isMap) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.isMap = isMap;
        imgload = ImageLoaderConfig.getInstane(context, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cards are inflated from item_map with attachToRoot false, because RecyclerView attaches
        // them itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final Photo post = data.get(position);

        // A missing name is stored back into the Photo as "Map# " plus its id, so id 7 shows "Map#
        // 7" here and in every later bind of that object.
        if (Helper.isNullOrEmpty(post.name)) {
            post.name = "Map# " + post.id;
        }
        holder.txtName.setText(post.name);
        // Equal min and max line counts fix the name at two lines and the description at four,
        // keeping card heights equal.
        holder.txtName.setMaxLines(2);
        holder.txtName.setMinLines(2);

        holder.txtVoteCount.setText("" + post.voteCount);
        holder.txtViewCount.setText("" + post.viewCount);
        holder.txtDownloadCount.setText("" + post.downCount);

        if (post.des != null) {
            holder.txtDes.setText(post.des);
        } else {
            holder.txtDes.setText("");
        }
        holder.txtDes.setMaxLines(4);
        holder.txtDes.setMinLines(4);

        // The request is always a crop of width 600 and height 300, appended to the album folder
        // from Keys and the picture name.
        String imgPath = Keys.getFolderPhoto(post.albumId) + post.picture + "?h=300&w=600&mode=crop";

        holder.btnDownload.setText("View: " + Keys.getCatNamebyId(post.categoryId));
        // displayImage shows the placeholder at once, also for a failed load, and drops a load
        // whose row has been bound again since.
        imgload.displayImage(imgPath, holder.image, opt, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                holder.image.setImageBitmap(bitmap);
                holder.image.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        // Category 86 hides the download count; VISIBLE must be set back because recycled cards
        // keep an earlier GONE.
        if (post.categoryId == 86) {
            holder.txtDownloadCount.setVisibility(View.GONE);
        } else {
            holder.txtDownloadCount.setVisibility(View.VISIBLE);
        }
        // Reset on every bind so a recycled card opens its current post, passing photoId and
        // albumId to the map detail screen.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(v.getContext(), MapDetailActivity.class);
                intent.putExtra("photoId", post.id);
                intent.putExtra("albumId", post.albumId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public Photo getItem(int position) {
        return data.get(position);
    }

    /**
     * Appends to the constructor's list without a notify call; the caller must notify the adapter
     * for the new cards to show.
     */
    public void addAll(List<Photo> lst) {
        data.addAll(lst);
    }


}
