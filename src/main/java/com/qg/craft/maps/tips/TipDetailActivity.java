/*
 * Shows one item whose id arrives as the "photoId" intent extra. onCreate reads the extras and
 * calls loadData, whose loadDataAsyn task fetches the item through initDB on a worker thread. It
 * then runs initView on the UI thread to bind counts, favorite and vote state, the HTML
 * description, the picture and an ad. The prev and next buttons overwrite photoId and call
 * loadData again, so one activity re-renders neighbouring items in place. Vote and favorite clicks
 * send requests through VoteTask and FavoriteTask and redraw from each response's Boolean, while
 * the share action uses the bitmap the image loader delivered.
 */
package com.qg.craft.maps.tips;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.gvdoor.lib.helper.Helper;
import com.gvdoor.lib.helper.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qg.craft.maps.R;
import com.qg.craft.maps.common.CommonActivity;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;
import com.qg.craft.maps.layouts.utils.UIUtil;

public class TipDetailActivity extends CommonActivity {
    APIResponse apiRes;
    String deviseNumber;
    /**
     * Both stay 0 when the intent has no extras; a prevId or nextId of 0 in a response hides that
     * navigation button.
     */
    int photoId = 0, albumId = 0;
    String tag = "photo";
    Context ctx = TipDetailActivity.this;
    Photo photo;
    Bitmap photoBitmap;

    ImageLoader imgload;
    ImageView img_favorite,ic_vote;
    TextView txt_favorite,txtView,txt_vote;
    LinearLayout btnNext,btnFavorite,btnLike, btnPrev,btnView;
    WebView webView;
    RelativeLayout listmain;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tip_detail);
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listmain = (RelativeLayout) findViewById(R.id.llcontainer);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            photoId = bundle.getInt("photoId");
            albumId = bundle.getInt("albumId");
        }
        // Sent with every PhotoParser request next to photoId.
        deviseNumber = Keys.getDeviceNumber(this);
        loadData();
        // This is assigned after loadData has started but is still ready for initView, because
        // AsyncTask posts onPostExecute to the UI thread, which runs it only after onCreate
        // returns.
        imgload=ImageLoaderConfig.getInstane(this, true);
    }

    /**
     * Runs on every initView, so each item navigated to issues a fresh ad request; the listener
     * shows the view when an ad arrives and hides it when loading fails.
     */
    void startAds() {
        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adNativeExpressAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs on the loadDataAsyn worker thread. If getPhotoById throws, the exception is only
     * logged, and apiRes and photo keep what they held before the call. The neighbour ids are
     * copied onto photo because the prev and next handlers read them from there.
     */
    void initDB() {
        try {
            apiRes = PhotoParser.getPhotoById(photoId, deviseNumber);
            photo = apiRes.Photo;
            photo.prevId = apiRes.prevId;
            photo.nextId = apiRes.nextId;
        } catch (Exception e) {
            Log.v(tag, "initDB() " + e.toString());
        }
    }

    /**
     * From Honeycomb on, execute() queues tasks serially, so the thread pool lets a load run
     * beside a pending VoteTask or FavoriteTask; older releases use plain execute().
     */
    void loadData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new loadDataAsyn().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new loadDataAsyn().execute(new String[0]);
        }
    }

    void initView() {
        // A null or unsuccessful response hides the content container, undoing the setUIOk(true)
        // that onPostExecute applied just before.
        if (apiRes != null && apiRes.Success) {
            // The item's own album replaces the intent extra, so the image URL below follows the
            // server's data.
            albumId = photo.albumId;
            img_favorite = (ImageView) findViewById(R.id.ic_favorite);
            txt_favorite = (TextView) findViewById(R.id.txt_favorite);
            txtView= (TextView) findViewById(R.id.txtView);
            
            btnFavorite=(LinearLayout)findViewById(R.id.tabFavorite);    

            setFavView(apiRes.isFavorite);

            txt_vote = (TextView) findViewById(R.id.txt_vote);
            ic_vote=(ImageView)findViewById(R.id.ic_vote);
            btnLike=(LinearLayout)findViewById(R.id.tabVote);
            // setVoteView later parses this text back to move it by one.
            txt_vote.setText(photo.voteCount+"");
            // Passing false draws the icon and stores the tag without touching the count.
            setVoteView(apiRes.isVote,false);
            
            btnLike.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tag holds the state before the click, so a voted item toasts "you
					// disliked"; the toast appears before the server answers, and the icon changes
					// only in VoteTask.onPostExecute.
					Boolean isVote=(Boolean)btnLike.getTag();
					 if (isVote) {
	                        Helper.showToast(ctx, "you disliked", true);
	                    } else {
	                        Helper.showToast(ctx, "you liked", true);
	                    }
					 submitVote();
				}
			});
            
            btnFavorite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // Same pattern as the vote button: the toast names the toggled state, and
					 // setFavView redraws only after FavoriteTask returns.
					 Boolean isFav=(Boolean)btnFavorite.getTag();
					 if (isFav) {
	                        Helper.showToast(ctx, "Removed favorite !", true);
	                    } else {
	                        Helper.showToast(ctx, "Added favorite!", true);
	                    }
					 submitFavorite();				}
			});

            btnPrev = (LinearLayout) findViewById(R.id.tabBack);
            // setOnClickListener keeps a single listener, so repeated initView calls replace
            // rather than stack handlers; the handler reads photo.prevId at click time and so
            // follows the item currently shown.
            if (photo.prevId == 0) {
                btnPrev.setVisibility(View.GONE);
            } else {
                btnPrev.setVisibility(View.VISIBLE);
                btnPrev.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        photoId = photo.prevId;
                        loadData();
                    }
                });
            }

            btnNext = (LinearLayout) findViewById(R.id.tabNext);

            if (photo.nextId == 0) {
                btnNext.setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
                btnNext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        photoId = photo.nextId;
                        loadData();
                    }
                });
            }
            txtView.setText(photo.viewCount+"");

            super.setTitleTB(photo.name);

            // share() sends this picture once it has arrived, and not the previous item's.
            photoBitmap = null;
            // The URL is the album folder from Keys.getFolderPhoto followed by the picture file
            // name; for example, album 3 and "x.png" give a path ending in "/3/x.png".
            imgload.loadImage(Keys.getFolderPhoto(albumId) + photo.picture, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // a load for an item left by prev or next is dropped
                    if (imageUri.equals(Keys.getFolderPhoto(albumId) + photo.picture)) photoBitmap = loadedImage;
                }
            });

            
            webView = (WebView) findViewById(R.id.webView);


            // The WebView is reused across items, so each finished page is scrolled back to the
            // top.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                        view.scrollTo(0, 0);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Reads the view's own progress rather than newProgress; at 100 it schedules a
                    // second scroll to the top 300 ms later.
                    if (view.getProgress() == 100) {
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.scrollTo(0, 0);
                            }
                        }, 300);
                    }
                }
            });

            // The description is passed as HTML text rather than as a URL, and it is loaded only
            // when non-empty.
            if (photo.desLong != null && photo.desLong.length() > 0) {
                webView.loadData(photo.desLong, "text/html", "UTF-8");
            btnView=(LinearLayout)findViewById(R.id.tabView);
            }
            startAds();
        } else {
            listmain.setVisibility(View.GONE);
        }
    }

    /**
     * false shows progressBar and hides listmain; true does the reverse.
     */
    void setUIOk(Boolean isOk) {
        UIUtil.setUIOk(isOk, progressBar, listmain);
    }

    void setFavView(Boolean isFav) {
        if (isFav) {
            img_favorite.setImageResource(R.drawable.ic_favorite_white_18dp);
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite_border_white_18dp);
        }
        // The click handler casts this tag to Boolean, so it must be set before the first click;
        // initView calls this before registering the handler.
        btnFavorite.setTag(isFav);
    }
    /**
     * With checkCount true, the shown count moves by one toward the new state: "12" becomes "13"
     * when isVote is true and "11" when false, while "0" stays "0" when false.
     */
    void setVoteView(Boolean isVote,Boolean checkCount) {
        if (isVote) {
            ic_vote.setImageResource(R.drawable.ic_star_white_18dp);
        } else {
            ic_vote.setImageResource(R.drawable.ic_star_border_white_18dp);
        }
        btnLike.setTag(isVote);
        if(checkCount){
        	int likec = Integer.valueOf(txt_vote.getText().toString());
            if (isVote) {
            	 likec = likec + 1;
            }else{
            	if(likec>0){
            		likec = likec - 1;
            	}
            }
            txt_vote.setText("" + likec);
        }
    }

    void submitVote() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new VoteTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new VoteTask().execute(new String[0]);
        }
    }

    /**
     * Sends a vote for the current photoId and returns the response's isVote flag; onPostExecute
     * redraws with checkCount true, so the displayed count changes by one.
     */
    private class VoteTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            APIResponse voteRes = PhotoParser.votePhoto(photoId, deviseNumber);
            return voteRes.isVote;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            setVoteView(result,true);
        }
    }

    /**
     * Does nothing until the image loader has delivered photoBitmap. insertImage stores the bitmap
     * in the shared MediaStore images collection and returns a content URI string, or null, in
     * which case nothing is shared. The intent carries that URI as the stream, plus a subject and
     * text naming the item, the store page built from getPackageName and the developer page built
     * from Keys.DevName.
     */
    void share() {
        if (photoBitmap != null) {
            String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(),
                    photoBitmap, "Nur", null);

            if (pathofBmp != null) {

                Uri bmpUri = Uri.parse(pathofBmp);
                if (bmpUri != null) {
                    Intent sharingIntent = new Intent(
                            android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/*");
                    String shareBody = "Here is the Maps of Minecraft: "
                            + photo.name;
                    shareBody += "\n\nFrom app https://play.google.com/store/apps/details?id="
                            + getPackageName();
                    shareBody += "\n\nFrom develper https://play.google.com/store/apps/developer?id="
                            + Keys.DevName;

                    sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                            "Maps of Minecraft:" + photo.name);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                    startActivity(Intent.createChooser(sharingIntent,
                            "Share Via"));
                }

            }
        }
    }

    /**
     * onPreExecute shows the progress bar, doInBackground fetches, and onPostExecute shows the
     * content and then binds the views on the UI thread, so initView can hide it again when nothing
     * was found.
     */
    class loadDataAsyn extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            setUIOk(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // initDB leaves its results in the activity's fields, which initView reads, so the
            // task passes back null.
            initDB();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            setUIOk(true);
            initView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.showMenuItem(R.id.menu_view, false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        // Only the share action is handled here, and true is returned for every item whatever the
        // superclass did.
        if (id == R.id.action_share) {
            share();
        }
        return true;
    }

    void submitFavorite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new FavoriteTask().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        } else {
            new FavoriteTask().execute(new String[0]);
        }
    }

    /**
     * Same flow as VoteTask: the server's isFavorite answer redraws the favorite icon and updates
     * the tag that the favorite button reads.
     */
    private class FavoriteTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            APIResponse voteRes = PhotoParser.favoritePhoto(photoId,
                    deviseNumber);
            return voteRes.isFavorite;
         
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            setFavView(result);
        }
    }
}
