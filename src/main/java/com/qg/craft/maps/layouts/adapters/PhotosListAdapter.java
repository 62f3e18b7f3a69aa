/*
 * Feeds Photo rows to an ArrayAdapter-backed list: getView reuses a row through its tag, fills in
 * its text and image, and wires the button to build a detail intent for a map or a tip. The intent
 * is kept in a shared field and started by go(). The button calls go() at once, and the
 * interstitial ad listener calls it again after an ad fails to load or is closed. initAdInter
 * creates and loads that ad, which shows itself as soon as it has loaded.
 */
package com.qg.craft.maps.layouts.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class PhotosListAdapter extends ArrayAdapter<Photo> {
    /**
     * Most recent intent built by any row's button; go() starts it, so an ad closing starts
     * whichever row was tapped last.
     */
    Intent intent;
    private List<Photo> data = new ArrayList<>();
    DisplayImageOptions opt = ImageLoaderConfig.getOptions(R.drawable.ic_placeholder_large);
    MyViewHolder holder = null;
    private int layoutResourceId;
    private Context context;
    Boolean isMap;
    ImageLoader imgload;

    /**
     * The superclass gets the same list, so its count and items follow data; context must be an
     * Activity, since getView casts it to inflate rows.
     */
    public PhotosListAdapter(Context context, List<Photo> data, int layoutResourceId, Boolean isMap) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
        this.isMap = isMap;
        imgload = ImageLoaderConfig.getInstane(context, true);
    }

    /**
     * Assigned by initAdInter; the listener checks this field, so it shows an ad only after one
     * has been requested and has finished loading.
     */
    private InterstitialAd mInterstitialAd;
    private InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.ad_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) mInterstitialAd.show();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) { go(); }
            @Override
            public void onAdClosed() { go(); }
        });
        return interstitialAd;
    }
    /**
     * Each call replaces the previous ad object and starts a new load request.
     */
    void initAdInter() {
        mInterstitialAd = newInterstitialAd();
        AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        mInterstitialAd.loadAd(adRequest);
    }
    void go() {
        // Nothing starts until a button tap has built an intent.
        if(intent != null) context.startActivity(intent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored as the tag; a recycled row returns its holder from the tag without new lookups.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new MyViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (MyViewHolder) row.getTag();
        }

        final Photo post = data.get(position);
        holder.txtName.setText(post.name);
        holder.txtVoteCount.setText("" + post.voteCount);
        holder.txtViewCount.setText("" + post.viewCount);
        holder.txtDownloadCount.setText("" + post.downCount);

        if (post.des != null) {
            holder.txtDes.setText(post.des);
        } else {
            holder.txtDes.setText("");
        }

        // Only a width of 520 is requested, with no crop mode; setMinimumWidth below uses the same
        // number in pixels.
        String imgPath = Keys.getFolderPhoto(post.albumId) + post.picture + "?w=520";

        holder.btnDownload.setText("View: " + Keys.getCatNamebyId(post.categoryId));
        // Category 86 hides the download count; VISIBLE is set back because a recycled row may
        // still be GONE.
        if (post.categoryId == 86) {
            holder.txtDownloadCount.setVisibility(View.GONE);
        } else {
            holder.txtDownloadCount.setVisibility(View.VISIBLE);
        }
        holder.image.setMinimumWidth(520);
        // the shared holder field changes with every row, so keep this row's holder for the async callback
        final MyViewHolder rowHolder = holder;
        imgload.displayImage(imgPath, rowHolder.image, opt, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                rowHolder.image.setImageBitmap(bitmap);
                rowHolder.image.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
            }
            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });

        // The listener is set again on every getView, so a recycled row opens the post it
        // currently shows.
        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isMap) {
                    intent = new Intent(v.getContext(), MapDetailActivity.class);
                    intent.putExtra("photoId", post.id);
                    intent.putExtra("albumId", post.albumId);
                } else {
                    intent = new Intent(v.getContext(), TipDetailActivity.class);
                    intent.putExtra("photoId", post.id);
                    intent.putExtra("albumId", post.albumId);
                }
                go();
            }
        });

        return row;
    }

}
