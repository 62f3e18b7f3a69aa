/*
 * Binds a list of Photo items to RecyclerView cards. onCreateViewHolder inflates a card and wraps
 * it in MyViewHolder. onBindViewHolder fills in the name, counts and description, requests an
 * image cropped to the constructor's width and height, and wires the button to open a detail
 * screen. The isMap flag chooses between the map and tip detail activities, and addAll appends to
 * the same list the adapter was given.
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
import com.qg.craft.maps.tips.TipDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Intent intent;
    private List<Photo> data = new ArrayList<>();
    DisplayImageOptions opt = ImageLoaderConfig.getOptions(R.drawable.ic_placeholder_large);
    private int layoutResourceId;
    private Context context;
    Boolean isMap;
    int imgW, imgH;
    ImageLoader imgload;

    /**
     * imgW and imgH go into every image request; isMap must be non-null, because the click handler
     * unboxes it.
     */
    public PhotoListRecycleAdapter(Context context, List<Photo> data, int layoutResourceId, Boolean isMap, int imgW, int imgH) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.isMap = isMap;
        this.imgW = imgW;
        this.imgH = imgH;
        imgload = ImageLoaderConfig.getInstane(context, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every card comes from item_map; attachToRoot is false because RecyclerView adds the view
        // to the list itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final Photo post = data.get(position);

        // A missing name is written back into the Photo, so later binds see it too; for id 42 the
        // name becomes "Map# 42".
        if (Helper.isNullOrEmpty(post.name)) {
            post.name = "Map# " + post.id;
        }
        holder.txtName.setText(post.name);
        // Equal min and max lines fix the name at two lines, so cards with short and long names
        // stay the same height; the description below is held at four lines the same way.
        holder.txtName.setMaxLines(2);
        holder.txtName.setMinLines(2);

        // Prefixing an empty string turns each count into text.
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

        // The URL is the album folder from Keys, then the picture name, then a crop query; with
        // imgW 400 and imgH 300 it ends in "?w=400&h=300&mode=crop".
        String imgPath = Keys.getFolderPhoto(post.albumId) + post.picture + "?w=" + imgW + "&h=" + imgH + "&mode=crop";

        holder.btnDownload.setText("View: " + Keys.getCatNamebyId(post.categoryId));
        // Category 86 hides the download count; the else branch restores it because a recycled
        // card may still be GONE from an earlier item.
        if (post.categoryId == 86) {
            holder.txtDownloadCount.setVisibility(View.GONE);
        } else {
            holder.txtDownloadCount.setVisibility(View.VISIBLE);
        }
        // displayImage shows the placeholder at once and drops a load whose row has been bound
        // again since; onLoadingComplete fades the picture in.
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

        // A new listener replaces the recycled card's old one on each bind, so a tap opens the
        // post bound now, which is captured per bind.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the same photoId and albumId extras and differ only in the
                // activity they open.
                if(isMap) {
                    intent = new Intent(v.getContext(), MapDetailActivity.class);
                    intent.putExtra("photoId", post.id);
                    intent.putExtra("albumId", post.albumId);
                } else {
                    intent = new Intent(v.getContext(), TipDetailActivity.class);
                    intent.putExtra("photoId", post.id);
                    intent.putExtra("albumId", post.albumId);
                }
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
     * Appends to the constructor's list without notifying the RecyclerView, so the caller must
     * call a notify method before the new cards appear.
     */
    public void addAll(List<Photo> lst) {
        data.addAll(lst);
    }


}
