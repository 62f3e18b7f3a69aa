/*
 * Shows one catalogue item fetched from a remote API by photoId and albumId, and lets the user
 * step to neighbouring items, vote, favourite, share, save the picture or set it as wallpaper, and
 * download the item's file to external storage, unzipping category 82 archives into a worlds
 * folder. loadData runs loadDataAsyn: its background step initDB fills apiRes, photo and
 * listPhotoSimilar, and its main-thread step initView binds the views and listeners from them;
 * next and prev change photoId and repeat that cycle. Install and how-to-play clicks go through a
 * loaded interstitial ad, with adsInterType holding the pending action that the ad's close
 * callback runs through go(). downloadMap, Decompress and setDownloadStatus share the progress
 * views, the isDownloading flag and the result panel rlMapInstalled, while small AsyncTasks post
 * votes, favourites and download counts and repaint the buttons from the replies.
 */
package com.qg.craft.maps.layouts;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.expressads.NativeExpressAdViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.gvdoor.lib.helper.Helper;
import com.gvdoor.lib.helper.ImageLoaderConfig;
import com.gvdoor.lib.tools.BasicImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qg.craft.maps.R;
import com.qg.craft.maps.common.CommonActivity;
import com.qg.craft.maps.layouts.adapters.SimilarRecycleAdapter;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;
import com.qg.craft.maps.layouts.utils.UIUtil;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class MapDetailActivity extends CommonActivity  {
    ProgressBar progressBar;
    RelativeLayout listmain;
    ScrollView scrollView;
    LinearLayout mapContent;
    APIResponse apiRes;
    /**
     * Both stay 0 when the intent carries no extras; next and prev later replace photoId, and the
     * vote, favourite and download-count tasks reuse it.
     */
    int photoId = 0, albumId = 0;
    String tag = "photo";
    Context ctx = this;
    RelativeLayout rlMapInstalled;
    ImageLoader imgload;
    /**
     * Device identifier read once in onCreate and sent with the item fetch, vote and favourite
     * requests.
     */
    String deviseNumber;
    Boolean isFavorite = false;
    /**
     * Bitmap of the picture now shown, set only when the image loader finishes; setWallpaper,
     * share and downloadImage all read it, and setWallpaper and share stop early while it is null.
     */
    Bitmap photoBitmap = null;
    /**
     * Last saved location, written by downloadMap for the item file and by downloadImage for the
     * picture; setDownloadStatus(2) prints it.
     */
    String filePath;
    ImageView img_favorite;
    TextView txt_vote, txt_favorite;
    TextView txtView, txtDownload, txtName, txtDes;
    LinearLayout btnPrev, btnNext, btnFavorite, btnDownload, btnLike, btnView;
    Button btnShare, btnInstall, btnGuide, btnHowPlay;
    LinearLayout llwebView;
    ImageView imgCloseWv;
    ImageView imageView, ic_vote;
    WebView webView;
    /**
     * Looked up in loadMapInstalled, which downloadMap calls before its first setDownloadStatus,
     * so the status text always has views to write to.
     */
    TextView progressTxt;
    ProgressBar progressMap;
    TextView download_done;
    TextView play_prompt;
    /**
     * Reloaded from resources on every loadMapInstalled and loadWebview call.
     */
    Animation animHide, animShow;
    /**
     * Up to five items of the same category fetched with the item; null when initDB failed before
     * reaching that call.
     */
    List<Photo> listPhotoSimilar;
    Photo photo;
    /**
     * Action to run once the interstitial closes: 1 downloads, 2 toggles the how-to-play panel,
     * and any other value, such as the 0 set by the ad card's button, runs nothing. Starts at 1.
     */
    int adsInterType = 1;
    /**
     * Created once in initAdInter; the install, how-to-play and ad-card buttons check isLoaded
     * before showing it.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Reads photoId and albumId, starts the async fetch, then requests the two native ads and the
     * first interstitial. The fetch's main-thread step runs only after this method has returned,
     * since the main thread is busy until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_detail);
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back1);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        listmain =(RelativeLayout)findViewById(R.id.llcontainer);
        scrollView =(ScrollView) findViewById(R.id.scrollView);
        mapContent = (LinearLayout) findViewById(R.id.mapContent);
        rlMapInstalled =(RelativeLayout) findViewById(R.id.rlMapInstalled);

        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            photoId= extras.getInt("photoId");
            albumId=  extras.getInt("albumId");
        }

        deviseNumber =Keys.getDeviceNumber(this);

        loadData();

        startAds();
        initAdInter();
    }
    /**
     * True while a file transfer or unzip is running; downloadMap then only reopens the progress
     * panel instead of enqueueing a second request.
     */
    boolean isDownloading = false;

    /**
     * Skips the request when a rewarded video is already loaded, so repeated calls do not ask for
     * another.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.loadAd(getString(R.string.ad_re_interstitial_id),
                    new AdRequest.Builder().build());

    }
    /**
     * Sets up the rewarded video: it is shown as soon as it loads and a new one is requested when
     * it closes, so one is kept in rotation; load success and failure each pop a short toast.
     */
    private void initAdReInter() {
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {


            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
                Toast.makeText(ctx, "onRewardedVideoAdLoaded",
                        Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Toast.makeText(ctx, "onRewardedVideoAdFailedToLoad",
                        Toast.LENGTH_SHORT).show();


            }
        });

        loadRewardedVideoAd();
    }
    /**
     * Same guard as loadRewardedVideoAd: a new interstitial is requested only when none is loaded.
     */
    void loadInterAd() {
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().setRequestAgent("android_studio:ad_template")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
    /**
     * Creates the interstitial and its listener. On close it first requests the next ad, then runs
     * the pending action through go(), so the user still gets the download or panel they tapped
     * for after watching the ad.
     */
    void initAdInter() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
                loadInterAd();
                go();
            }
        });

        loadInterAd();
    }

    /**
     * Dispatches on adsInterType, which the click that showed the ad set; btnHowPlay sets 2, for
     * example, so closing that ad calls loadWebview.
     */
    void go() {
        if (adsInterType == 1) {
            downloadMap();
        }
        if (adsInterType == 2) {
            loadWebview();
        }
    }

    /**
     * Loads the two native ad slots in the detail layout; each is made visible on load and removed
     * from the layout on failure. initView calls this again, so each newly bound item requests
     * fresh ads.
     */
    void startAds() {

        final NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adN1);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }

            public void onAdClosed() {
            }
        });

        final NativeExpressAdView adView2 = (NativeExpressAdView) findViewById(R.id.adN2);
        AdRequest request2 = new AdRequest.Builder().build();
        adView2.loadAd(request2);
        adView2.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView2.setVisibility(View.GONE);
            }

            public void onAdClosed() {
            }
        });

    }
    /**
     * Formats progress as done/total in decimal units: MB at 1000000 bytes or more, Kb at 1000 or
     * more, otherwise raw bytes with no unit. The done amount comes from the percent, so progress
     * 40 of 2500000 gives 1000000, printed "1.0/2.5MB"; 50 of 4000 gives "2.0/4.0Kb"; 50 of 800
     * gives "400/800". String.format uses the default locale, so the decimal mark can differ.
     */
    private String getBytesDownloaded(int progress, long totalBytes) {
        //Greater than 1 MB
        long bytesCompleted = (progress * totalBytes)/100;
        if (totalBytes >= 1000000) {
            return (""+String.format("%.1f",(float)bytesCompleted/1000000)+ "/"+
                    String.format("%.1f",(float)totalBytes/1000000)) + "MB";
        }
        if (totalBytes >= 1000) {
            return (""+String.format("%.1f",(float)bytesCompleted/1000)+ "/"+
                    String.format("%.1f",(float)totalBytes/1000)+ "Kb"

            );

        }else {
            return ( ""+bytesCompleted+"/"+totalBytes );
        }
    }
    /**
     * Status codes: 1 waiting, 2 download done, 3 download failed, 4 installing, 5 install done, 6
     * install failed. Code 4 sets isDownloading, so downloadMap only reopens the panel while it
     * holds.
     */
    void setDownloadStatus(int status) {
        // The name Keys returns for the category id is used in several messages. Status 1 resets
        // the bar to a 0..100 scale, which Decompress later replaces with the archive's entry
        // count.
        String name= Keys.getCatNamebyId(photo.categoryId);
        if (status==1) {
            download_done.setText("Waiting for download "+name+" ...");
            // Category 82 is the only one unzipped after download, so its waiting text mentions
            // installing too.
            if (photo.categoryId == 82)
                download_done.setText("Waiting for download Map and Install...");
            progressTxt.setText("Download...");
            progressMap.setMax(100);
            progressMap.setProgress(0);
        }

        if (status==2) {
            progressTxt.setText("Download success!");
            // filePath was set by downloadMap before enqueueing, so it names this download's
            // destination.
            download_done.setText( name+": " +
                    photo.name+ " saved at: \n" + filePath);
            isDownloading = false;
        }
        if (status==3) {
            isDownloading = false;
            download_done.setText("Download: "+photo.name+" fail, Please try again.");
        }
        if (status==4) {
            isDownloading = true;
            progressTxt.setText("Waiting for install map...");
            progressMap.setProgress(0);
        }
        if (status==5) {
            isDownloading = false;
            progressTxt.setText("Map: "+photo.name+" install success!");
            if (photo.categoryId == 82) {
            }
        }
        if (status==6) {
            isDownloading = false;
            progressTxt.setText("Install: "+photo.name+" fail, Please try again.!");
        }

    }
    /**
     * Starts downloading the current item's file. It reports the count to the API, opens the
     * progress panel, builds destination paths under external storage and enqueues one
     * high-priority request whose listener drives setDownloadStatus.
     */
    void downloadMap() {
        if (isDownloading) {
            loadMapInstalled(true);
            return;
        }
        // Nothing to fetch when the item has no file name; the panel is not opened in that case.
        if (photo.fileName == null)
            return;
        try {
            // The download count is posted before the transfer starts, so it is counted even if
            // the transfer later fails.
            submitDownLoad();
            loadMapInstalled(true);
            setDownloadStatus(1);
            final String name= Keys.getCatNamebyId(photo.categoryId);
            ThinDownloadManager downloadManager = new ThinDownloadManager(4);
            // pathMC is the worlds folder that category 82 archives are unzipped into; pathDown
            // keeps the downloaded file, in one folder per category name with an "s" appended.
            // Both are created when missing.
            final String pathMC = Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftWorlds";
            String pathDown = Environment.getExternalStorageDirectory() + "/qg-craft/" + name + "s";
            File f = new File(pathDown);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            f = new File(pathMC);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            // The extension keeps its dot, so "x.zip" gives ".zip" and the local name becomes
            // <category name>_<id>.zip. A name with no dot makes lastIndexOf return -1, substring
            // throws, and the outer catch reports status 3.
            String ext = photo.fileName.substring(photo.fileName.lastIndexOf("."));
            final String fileName = name + "_" + photo.id + ext;
            final Uri destinationUri = Uri.parse(pathDown + "/" + fileName);
            filePath = destinationUri.toString();
            // The source URL is built from albumId and the server-side file name, while the local
            // name uses photo.id, so the same item always maps to the same local path.
            Uri downloadUri = Uri.parse(Keys.getUrlFileDownload(albumId, photo.fileName));
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setRetryPolicy(new DefaultRetryPolicy())
                    .setDestinationURI(destinationUri)
                    .setPriority(DownloadRequest.Priority.HIGH)
                    .setStatusListener(new DownloadStatusListenerV1() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                            try {
                                setDownloadStatus(2);
                                String unzipPath = pathMC + "/" + name + "_" + photo.id + "/";
                                if (photo.categoryId == 82) {
                                    // The Uri was parsed from a plain path, so its string form is
                                    // that same path.
                                    String zipPath = destinationUri.toString();
                                    new Decompress(zipPath, unzipPath).execute();
                                }
                            } catch (Exception exception) {
                                setDownloadStatus(3);
                            }
                            isDownloading = false;
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                            isDownloading = false;
                            setDownloadStatus(3);

                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                            // Each callback rewrites the status line, for example "Download:
                            // name_5.zip, 40%  1.0/2.5MB", and moves the bar.
                            progressTxt.setText("Download: "+ fileName + ", " + progress + "%  " + getBytesDownloaded(progress, totalBytes));
                            progressMap.setProgress(progress);
                            isDownloading = true;
                        }
                    });
            downloadManager.add(downloadRequest);
            // Set after the request is queued, so a second Install tap during the transfer only
            // reopens the panel.
            isDownloading = true;
        } catch (Exception ex) {
            // Any failure while preparing the request, such as a file name without an extension,
            // is shown as status 3.
            setDownloadStatus(3);
        }
    }

    // Unzips a downloaded map into the Minecraft worlds folder
    private class Decompress extends AsyncTask<Void, Integer, Boolean> {
        final String TAG = "TAG_Zip";
        final Integer BUFFER_SIZE = 1024;
        private String zipFile, location;
        /**
         * per counts extracted file entries and drives the bar; max is the archive's total entry
         * count, directories included, read in onPreExecute.
         */
        private int per = 0, max ;
        public Decompress(String zipFile, String location) {
            this.zipFile = zipFile;
            this.location = location;
        }

        /**
         * Runs on the main thread before the background work: it shows status 4 and scales the bar
         * by entry count. If the archive cannot be opened here, max stays 0 and the bar keeps the
         * maximum of 100 that status 1 set.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setDownloadStatus(4);

            int size = 0;
            try {
                ZipFile zip = new ZipFile(zipFile);
                size = zip.size();
                zip.close();
                max=  size;
                progressMap.setMax(max);

            } catch (IOException e) {
            }

        }

        /**
         * Extracts every entry under location, creating folders as needed. It logs and returns
         * false on any exception, including an entry that resolves outside location.
         */
        @Override
        protected Boolean doInBackground(Void... v) {
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                // The trailing slash is needed because entry names are appended directly: "/w/a_5"
                // + "level.dat" would otherwise give "/w/a_5level.dat".
                if (!location.endsWith("/"))
                    location += "/";
                File f = new File(location);
                if (!f.isDirectory())
                    f.mkdirs();
                // The canonical base ends with a separator, so a sibling folder such as "a_50"
                // does not pass a prefix test meant for "a_5".
                String basePath = f.getCanonicalPath() + File.separator;
                // ZipInputStream reads a damaged archive as an empty one, so it is opened as a
                // ZipFile first, which throws.
                new ZipFile(zipFile).close();
                ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                        zipFile), BUFFER_SIZE));
                try {
                    ZipEntry ze = null;
                    while ((ze = zin.getNextEntry()) != null) {
                        String path = location + ze.getName();
                        File unzipFile = new File(path);
                        // Each entry is resolved canonically, so "../x" becomes a path beside
                        // location, fails the prefix test and aborts the whole extraction. The
                        // second test lets through an entry that is the base folder itself.
                        String entryPath = unzipFile.getCanonicalPath();
                        if (!entryPath.startsWith(basePath) && !(entryPath + File.separator).equals(basePath)) {
                            throw new IOException("Zip entry outside target folder: " + ze.getName());
                        }
                        // Directory entries only create folders. File entries also create their
                        // parent, because an archive can list a file without a separate entry for
                        // its folder, or before that entry.
                        if (ze.isDirectory()) {
                            if (!unzipFile.isDirectory()) {
                                unzipFile.mkdirs();
                            }
                        } else {
                            // check for and create parent directories if they don't exist
                            File parentDir = unzipFile.getParentFile();
                            if (null != parentDir) {
                                if (!parentDir.isDirectory()) {
                                    parentDir.mkdirs();
                                }
                            }
                            // One progress step per file entry, published before the file is
                            // written.
                            per++;
                            publishProgress(per);
                            // unzip the file
                            FileOutputStream out = new FileOutputStream(unzipFile, false);
                            BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);
                            try {
                                int size = 0;
                                // Reads the current entry until -1, which ZipInputStream returns
                                // at the end of that entry, not at the end of the archive.
                                while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                    fout.write(buffer, 0, size);
                                }
                                zin.closeEntry();
                            } finally {
                                // Flushed and closed even when a read throws, so the output file
                                // is released before the exception reaches the outer catch.
                                fout.flush();
                                fout.close();
                            }
                        }
                    }
                    // Returns true only after every entry was written; the finally closes zin
                    // either way.
                    return true;
                } finally {
                    zin.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Unzip exception", e);
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Reads the field per directly rather than the published value.
            progressMap.setProgress(per);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                setDownloadStatus(5);
                progressMap.setProgress(max);
            } else {
                setDownloadStatus(6);
            }
        }
    }
    /**
     * Binds the result panel's views and actions, then shows the panel when isShow is true and
     * hides it otherwise. Visibility and tag come straight from isShow rather than being toggled,
     * and the prompt listeners are rebound on every call.
     */
    void loadMapInstalled(boolean isShow) {
        // These fields are assigned only here, so setDownloadStatus and the download listener need
        // this method to have run first, which downloadMap ensures.
        progressTxt= (TextView) findViewById(R.id.progressTxt);
        progressMap= (ProgressBar) findViewById(R.id.progressMap);

        download_done = (TextView) findViewById(R.id.success_text_view_download_done);

        TextView like_prompt = (TextView) findViewById(R.id.success_text_view_like_prompt);
        like_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMapInstalled(false);
            }
        });

        TextView share_prompt = (TextView) findViewById(R.id.success_text_view_share_prompt);
        share_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        play_prompt = (TextView) findViewById(R.id.success_text_view_play_prompt);
        play_prompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the package is absent, the lookup gives null and starting it throws,
                    // which the catch turns into the not-found alert.
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                    startActivity(launchIntent);

                } catch (Exception e) {
                    Helper.showAlert(ctx,"Minecraft PE not found on your device.");
                }
            }
        });

        animShow = AnimationUtils.loadAnimation(this,
                R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this,
                R.anim.view_hide);

        // downloadMap passes true: text becomes "hide", so the else branch makes the panel visible
        // and tags it "show"; the close and like prompts pass false, which hides it.
        String text = isShow ? "hide" : "show";
        if (text.equals("show")) {
            rlMapInstalled.setVisibility(View.GONE);
            rlMapInstalled.startAnimation(animShow);
            rlMapInstalled.setTag("hide");
        } else {
            rlMapInstalled.startAnimation(animHide);
            rlMapInstalled.setVisibility(View.VISIBLE);
            rlMapInstalled.setTag("show");
        }
    }
    /**
     * Applies the loaded picture as the system wallpaper; until the image loader has delivered a
     * bitmap it only shows a toast.
     */
    void setWallpaper() {
        WallpaperManager wManager = WallpaperManager.getInstance(getApplicationContext());
        if (photoBitmap==null) {
            Toast.makeText(this, "Not find Image car!", Toast.LENGTH_LONG).show();
        } else {
            try {
                wManager.setBitmap(photoBitmap);
                Toast.makeText(this, "Set wallpaper successfully!", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                Toast.makeText(this, "setWallpaper2 IOException", Toast.LENGTH_LONG).show();
            }
            catch (Exception e) {
                Toast.makeText(this, "setWallpaper2 Exception", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds the picture URL from the album folder and photo.picture and loads it into imageView.
     * The completion callback keeps the bitmap for wallpaper, saving and sharing, and fades the
     * view in.
     */
    void loadImage(){
        imgload=ImageLoaderConfig.getInstane(this, true);
        String url=  Keys.getFolderPhoto(albumId)+ photo.picture ;
        DisplayImageOptions opt = ImageLoaderConfig.getOptions(R.drawable.ic_placeholder_large);
        // next and prev bind this view again: the previous item's picture goes, and a load for it
        // that ends late is dropped.
        photoBitmap = null;
        imgload.displayImage(url, imageView, opt, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                photoBitmap = loadedImage;
                imageView.setImageBitmap(loadedImage);
                imageView.startAnimation(AnimationUtils.loadAnimation(MapDetailActivity.this, android.R.anim.fade_in));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }
    void downloadImage() { // Save the loaded image to external storage
        Bitmap.CompressFormat mFormat = Bitmap.CompressFormat.JPEG;
        // The file name comes from photoId and the format: photoId 12 gives "car-12.jpeg", because
        // CompressFormat.JPEG's name "JPEG" is lowercased. The folder is named after the app_name
        // string, under external storage.
        String photoName = "car-" + photoId + "." + mFormat.name().toLowerCase();
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) + File.separator + photoName;

        final File myImageFile = new File(path);
        // Writes whatever bitmap loadImage last delivered; on success filePath is replaced with
        // this image's path.
        BasicImageDownloader.writeToDisk(myImageFile, photoBitmap, new BasicImageDownloader.OnBitmapSaveListener() {
            @Override
            public void onBitmapSaved() {
                filePath=myImageFile.getAbsolutePath();
                Toast.makeText(MapDetailActivity.this, "Image saved as: "+ filePath, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBitmapSaveError(BasicImageDownloader.ImageError error) {
                Toast.makeText(MapDetailActivity.this, "Error code " + error.getErrorCode() + ": " +
                        error.getMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        }, mFormat, true);

    }

    void initDB() { // get data from the API
        try {
            // Runs on loadDataAsyn's background thread. The neighbour ids are copied onto photo so
            // initView can read prev and next from it. Any exception is logged and leaves the
            // later fields unassigned, and initView then checks apiRes and its Success flag.
            apiRes=PhotoParser.getPhotoById(photoId, deviseNumber);
            photo = apiRes.Photo;
            photo.prevId =apiRes.prevId;
            photo.nextId =apiRes.nextId;
            // get List Similar
            listPhotoSimilar =PhotoParser.getListPhotoRandom(photo.id,0,  photo.categoryId, 5);

        } catch (Exception e) {
            Log.v(tag, "initDB() " + e.toString());
        }
    }

    /**
     * Starts a fetch-and-bind cycle for the current photoId, used on create and by next and prev.
     * From HONEYCOMB on it runs on the shared thread pool, so it is not queued behind other
     * AsyncTasks on the default serial executor.
     */
    void loadData() {//Sync Data and UI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new loadDataAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new loadDataAsyn().execute();
        }
    }
    /**
     * Fills the horizontal list of similar items, hiding its container when the list is null or
     * empty; the adapter is built either way. Ads from the wrapper sit between items, each in a
     * card 500 px wide whose download button shows the interstitial with adsInterType 0, so
     * closing that ad runs no action.
     */
    void loadSimilarPhoto() {
        LinearLayout simlarCon = (LinearLayout) findViewById(R.id.linear_layout_related);
        if (listPhotoSimilar ==null || listPhotoSimilar.size() == 0) {
            simlarCon.setVisibility(View.GONE);
        } else {
            simlarCon.setVisibility(View.VISIBLE);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView myList = (RecyclerView) findViewById(R.id.related_fragment_list_similar_maps);
        myList.setLayoutManager(layoutManager);

        SimilarRecycleAdapter adapter = new SimilarRecycleAdapter(ctx, listPhotoSimilar, R.layout.item_map, true);
        String admobReleaseUnitId = getString(R.string.ad_id_native_large_280_300);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        // Express ad size 280x250 in dp for ads placed inside the list.
        AdSize adSize = new AdSize(280, 250);
        AdmobExpressRecyclerAdapterWrapper adapterWrapper = new AdmobExpressRecyclerAdapterWrapper(this, admobReleaseUnitId, adSize) {
            @Override
            protected ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int viewType) {
                CardView cardView = (CardView) mInflater.inflate(R.layout.item_ads, parent, false);
                cardView.setLayoutParams(new FrameLayout.LayoutParams(500, FrameLayout.LayoutParams.WRAP_CONTENT));
                HorizontalScrollView con = (HorizontalScrollView) cardView.findViewById(R.id.adsCon);
                con.setMinimumHeight(200);
                final NativeExpressAdView adView = (NativeExpressAdView) cardView.findViewById(R.id.adN1);
                Button btnDownload = (Button) cardView.findViewById(R.id.btnDownload);
                btnDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adsInterType = 0;
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                adView.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }

                    public void onAdClosed() {
                    }
                });
                return cardView;
            }
        };
        adapterWrapper.setAdapter(adapter);
        // Wrapper settings: at most 50 ads, one data item between ads, and the first ad at
        // position 2.
        adapterWrapper.setLimitOfAds(50);
        adapterWrapper.setNoOfDataBetweenAds(1);
        adapterWrapper.setFirstAdIndex(2);
        myList.setAdapter(adapterWrapper);

    }
    /**
     * Toggles the how-to-play panel by its tag: "hide", which initView sets, shows the panel and
     * tags it "show", and "show" hides it again. An untagged panel counts as "show", so the first
     * call hides it.
     */
    void loadWebview(){
        animShow = AnimationUtils.loadAnimation(this,
                R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this,
                R.anim.view_hide);

        String text = "show";
        if (llwebView.getTag()!=null) {
            text= llwebView.getTag().toString();
        }

        if (text.equals("show")) {
            llwebView.setVisibility(View.GONE);
            llwebView.startAnimation(animShow);
            llwebView.setTag("hide");
        } else {
            llwebView.startAnimation(animHide);
            llwebView.setVisibility(View.VISIBLE);
            llwebView.setTag("show");
        }

    }
    /**
     * Binds the fetched item to the layout, or hides the content and shows an alert when the fetch
     * failed or the API reported no success. It runs on every fetch, so visibility and listeners
     * are set again for each item.
     */
    void initView() { //Sync Data and UI
        rlMapInstalled.setVisibility(View.GONE);

        // The scroll to top is posted 250 ms later, so it runs after this method has finished
        // binding the new content.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 250);

        if (apiRes != null && apiRes.Success) {
            super.setTitleTB( photo.getNameWithCat());

            ImageView imgCloseInstalled = (ImageView) findViewById(R.id.imgCloseInstalled);
            imgCloseInstalled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMapInstalled(false);
                }
            });

            btnNext=(LinearLayout)  findViewById(R.id.tabNext);

            // nextId 0 means there is no next item; the tab is hidden, but its listener is still
            // set.
            if (photo.nextId==0) {
                btnNext.setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigation only swaps photoId and fetches again; initView then rebinds
                    // everything from the new response.
                    photoId=photo.nextId;
                    loadData();
                }
            });

            btnPrev=(LinearLayout)  findViewById(R.id.tabBack);

            // prevId 0 hides the back tab, and its listener is set only when a previous item
            // exists.
            if (photo.prevId==0) {
                btnPrev.setVisibility(View.GONE);
            } else {
                btnPrev.setVisibility(View.VISIBLE);
                btnPrev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        photoId=photo.prevId;
                        loadData();
                    }
                });
            }

            btnShare= (Button)findViewById(R.id.btnShare);
            btnShare.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    share();
                }
            });

            btnInstall= (Button)findViewById(R.id.btnInstall);
            // Install sets the pending action to 1, then either shows the interstitial, whose
            // close callback runs downloadMap, or downloads at once when no ad is ready.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    adsInterType = 1;
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        downloadMap();
                    }
                }
            });

            btnGuide= (Button)findViewById(R.id.btnGuide);
            btnGuide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Opens the home list for category 86.
                    Intent i = new Intent(ctx, MapHomeActivity.class);
                    i.putExtra("categoryId", 86);
                    startActivity(i);
                }
            });

            btnHowPlay= (Button)findViewById(R.id.btnHowPlay);
            // Same pattern with action 2, which ends in loadWebview.
            btnHowPlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    adsInterType = 2;
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        loadWebview();
                    }
                }
            });

            imgCloseWv=(ImageView)findViewById(R.id.imgCloseWv);
            imgCloseWv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadWebview();
                }
            });

            imageView = (ImageView) findViewById(R.id.imageView);
            loadImage();

            img_favorite = (ImageView) findViewById(R.id.ic_favorite);
            ic_vote = (ImageView) findViewById(R.id.ic_vote);
            txt_favorite =(TextView) findViewById(R.id.txt_favorite);
            txt_vote =  (TextView) findViewById(R.id.txt_vote);
            txtView= (TextView)findViewById(R.id.txtView);
            btnFavorite=(LinearLayout)  findViewById(R.id.tabFavorite);
            // setFavView stores the Boolean in the button tag, and the click reads it as the state
            // before the request.
            setFavView(apiRes.isFavorite);
            btnFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast reflects the state being left; FavoriteTask then posts the toggle
                    // and repaints from the server's answer.
                    Boolean isFav = (Boolean) btnFavorite.getTag();
                    if (isFav) {
                        Helper.showToast(ctx, "removed favorite", true);
                    } else {
                        Helper.showToast(ctx, "added favorite", true);
                    }
                    submitFavorite();
                }
            });

            btnLike=(LinearLayout)  findViewById(R.id.tabVote);
            // With checkCount false the initial state leaves the counter alone, since it is filled
            // from photo.voteCount below.
            setVoteView(apiRes.isVote, false);
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean isVote = (Boolean)btnLike.getTag();
                    if (isVote) {
                        Helper.showToast(ctx, "you disliked", true);
                    } else {
                        Helper.showToast(ctx, "you liked", true);
                    }
                    submitVote();
                }
            });

            btnDownload=(LinearLayout)  findViewById(R.id.tabDownload);
            btnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the download count and saves the picture shown on screen, not the
                    // item's file.
                    submitDownLoad();

                    downloadImage();
                }
            });

            // Sets the wallpaper by default; when the item has long HTML content the listener is
            // replaced below by the panel toggle, since a view keeps only its last click listener.
            btnView=(LinearLayout)  findViewById(R.id.tabView);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWallpaper();
                }
            });

            // update UI
            txt_vote.setText(""+photo.voteCount);
            txtView.setText(""+photo.viewCount);
            txtDownload =(TextView)  findViewById(R.id.txtDownload);
            txtDownload.setText(""+photo.downCount);
            txtName =(TextView)  findViewById(R.id.txtName);
            txtDes=(TextView)  findViewById(R.id.txtDes);

            // set content
            if (photo.des!=null) {
                txtDes.setText(photo.des);
            } else {
                txtDes.setText("");
            }
            // Without a name, txtName is hidden; the fallback title "Map #<id>" is still set on
            // it.
            String title = "Map #"+photo.id;
            if (photo.name!=null && photo.name.length()>0) {
                title = photo.name ;
            } else {
                txtName.setVisibility(View.GONE);
            }
            txtName.setText(title );

            webView =(WebView)findViewById(R.id.webView);
            // Long HTML content is loaded into the web view, and its panel starts hidden with tag
            // "hide", so the first loadWebview call shows it. Without such content the how-to-play
            // button is hidden.
            if (photo.desLong!=null && photo.desLong.length()>0) {
                webView.loadData(photo.desLong, "text/html", "UTF-8");
                llwebView =(LinearLayout)findViewById(R.id.llWebview);
                llwebView.setVisibility(View.GONE);
                llwebView.setTag("hide");

                btnView=(LinearLayout)  findViewById(R.id.tabView);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadWebview();
                    }
                });
            } else {
                btnHowPlay.setVisibility(View.GONE);

            }
            // checkTypeInit runs after all buttons and txtDownload are bound, because it changes
            // their labels and visibility.
            checkTypeInit();
            loadSimilarPhoto();
            startAds();
        }
        else {
            listmain.setVisibility(View.GONE);
            Helper.showAlert(this, "Can not find data");
        }
    }

    /**
     * Adjusts buttons by category id: any id but 82 relabels Install as "Download"; 86 also hides
     * Install and the download count, makes Guide close this screen, and relabels How to play.
     */
    void checkTypeInit() {
        if (photo.categoryId != 82) {// isnot map
            btnInstall.setText("Download");
        }
        if (photo.categoryId == 86) {// guide
            btnInstall.setVisibility(View.GONE);

            btnGuide.setText("Guide Home");
            btnGuide.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            btnHowPlay.setText("Show Detail");
            txtDownload.setVisibility(View.GONE);
        }
    }
    /**
     * Passes the flag to UIUtil along with the loading indicator and the content container;
     * loadDataAsyn calls it with false before the fetch and with true after it.
     */
    void setUIOk(Boolean isOk){
        UIUtil.setUIOk(isOk, progressBar, listmain);
    }
    /**
     * Paints the favourite icon and stores the state in btnFavorite's tag for the next click.
     */
    void setFavView(Boolean isFav) {
        if (isFav) {
            img_favorite.setImageResource(R.drawable.ic_favorite_white_18dp);
        } else {
            img_favorite.setImageResource(R.drawable.ic_favorite_border_white_18dp);
        }
        btnFavorite.setTag(isFav);
    }

    /**
     * Paints the star and stores the vote state in btnLike's tag. With checkCount the on-screen
     * counter is adjusted locally: "7" becomes "8" on a vote and "6" on removal, never going below
     * 0.
     */
    void setVoteView(Boolean isVote, Boolean checkCount) {
        if (isVote) {
            ic_vote.setImageResource(R.drawable.ic_star_white_18dp);
        } else {
            ic_vote.setImageResource(R.drawable.ic_star_border_white_18dp);
        }
        btnLike.setTag(isVote);

        if (checkCount) {
            // The counter text must hold a plain integer, which holds because initView writes it
            // from photo.voteCount.
            int likec = Integer.valueOf(txt_vote.getText().toString());
            if (isVote) {
                likec++;
            } else if (likec>0) {
                likec--;
            }
            txt_vote.setText(""+likec);

        }
    }
    /**
     * Shares the shown picture with a text body. The bitmap is first inserted into the media
     * store, which returns a content Uri string; sharing stops without notice when there is no
     * bitmap or the insert returns null.
     */
    void share() {//Share
        if (photoBitmap==null)
            return;
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), photoBitmap, "Nur", null);
        if (path == null)
            return;
        Uri uri = Uri.parse(path);
        if (uri == null)
            return ;

        String name= Keys.getCatNamebyId(photo.categoryId);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        // The body names the category and item id, then adds two store lines built from the
        // package name read at run time.
        String shareBody = "Here is the Minecraft "+name+": #"+photo.id;
        shareBody +="\n\nFrom app https://play.google.com/store/apps/details?id="+getPackageName();
        shareBody +="\n\nFrom develper https://play.google.com/store/apps/developer?id=Sample+Apps";
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Minecraft "+name+" #"+photo.id);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Builds the base menu and hides its menu_view item on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.showMenuItem(R.id.menu_view, false);
        return true;
    }

    /**
     * The base class handles the item first; this adds sharing for action_share and always reports
     * the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_share) {
            share();
        }
        return true;
    }

// Sync
    class loadDataAsyn extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The content is hidden while the request runs. onPostExecute shows it and then builds
            // the views, so initView can hide it again when nothing was found.
            setUIOk(false);
        }

        /**
         * The network work stays off the main thread; the return value is unused, and results pass
         * through the activity fields.
         */
        @Override
        protected String doInBackground(String... params) {
            initDB();
            return null;
        }

        /**
         * Back on the main thread, it shows the content and then binds it.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            setUIOk(true);
            initView();
        }

    }
    /**
     * Vote, download-count and favourite submissions use the same executor choice as loadData.
     */
    void submitVote(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new VoteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new VoteTask().execute();
        }
    }
    void submitDownLoad(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new UpdateDLTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new UpdateDLTask().execute();
        }
    }
    void submitFavorite(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new FavoriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new FavoriteTask().execute();
        }
    }

    /**
     * Toggles the vote for photoId with the device number. The API's resulting state is applied
     * with checkCount true, so the counter moves by one.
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
            setVoteView(result, true);
        }
    }
    /**
     * Toggles the favourite for photoId; the state the API returns repaints the icon and the tag.
     */
    private class FavoriteTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            APIResponse voteRes = PhotoParser.favoritePhoto(photoId, deviseNumber);
            return voteRes.isFavorite;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            setFavView(result);
        }
    }
    /**
     * Reports one download for photoId. A failure returns false, and the result is not used on the
     * main thread.
     */
    private class UpdateDLTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                APIResponse voteRes = PhotoParser.updateDownload(photoId);
                return voteRes.Success;
            } catch (Exception ex) {
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
// End Sync



}
