/*
 * Shows a paged list of photo entries from PhotoParser, with ads mixed in, for one album or for
 * this device's favorites, and opens MapDetailActivity when an entry is tapped. onCreate takes the
 * album from the "albumId" extra and calls init, which starts the first load. reLoad runs when a
 * sort button or a drawer item is tapped; it resets paging and loads again. Each load is a
 * loadMoreListView task. Its background step fetches either the first page into listData (through
 * initDB) or the next page into the task's own list. Its onPostExecute then either builds the
 * adapters (initView) or appends the new page. sortType, albumId, isFavorite, pageIndex and
 * isFirst are written on the UI thread and read or changed by the background step.
 */
package com.qg.craft.maps.tips;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clockbyte.admobadapter.expressads.AdmobExpressAdapterWrapper;
import com.clockbyte.admobadapter.expressads.NativeExpressAdViewHolder;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.gvdoor.lib.data.LazyPagingScrollListener;
import com.gvdoor.lib.helper.Helper;
import com.qg.craft.maps.R;
import com.qg.craft.maps.common.CommonActivity;
import com.qg.craft.maps.layouts.MapDetailActivity;
import com.qg.craft.maps.layouts.adapters.PhotosListAdapter;
import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;
import com.qg.craft.maps.layouts.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class TipHomeActivity extends CommonActivity implements NavigationView.OnNavigationItemSelectedListener {
    // region - Global variable
    Context ctx = this;
    /**
     * Stays empty until a sort button is tapped; setTitleCoc then falls back to the sort_new
     * string.
     */
    String SortName = "";
    String CatName = "Install Guide";
    private FloatingActionMenu menuRed;
    /**
     * Maps the tapped button to a sort code: fab1 gives 1, fab2 gives 3, fab3 gives 4 and fab4
     * gives 5. Any other id keeps the current sortType but still relabels the title and reloads.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab1:
                    sortType = 1;
                    break;
                case R.id.fab2:
                    sortType = 3;
                    break;
                case R.id.fab3:
                    sortType = 4;
                    break;
                case R.id.fab4:
                    sortType = 5;
                    break;
                default:
                    break;
            }
            // The cast assumes only library FloatingActionButtons use this listener. The button's
            // label becomes the sort part of the title.
            SortName = ((FloatingActionButton) view).getLabelText();
            menuRed.close(true);

            // Reloading from page 0 makes the new sort apply to the whole list rather than only to
            // later pages.
            reLoad();
        }
    };

    // definition fab
    private FloatingActionButton fab1, fab2, fab3, fab4;

    // ControlView

    TextView txtWar;
    ProgressBar progressBar;
    ListView listContent;
    Boolean isFavorite = false;

    // Data

    Intent intent;
    /**
     * The same page size goes into every PhotoParser request and into LazyPagingScrollListener.
     */
    int pageSize = Keys.Max_Page_Scroll;
    int pageIndex = 0;
    int sortType = 1;
    /**
     * categoryId is sent only with non-favorite queries, and catTypeId only with favorites
     * queries.
     */
    int categoryId = 86;
    int albumId = 0;
    int catTypeId = 16;

    String deviceNumber;
    ViewGroup.LayoutParams paramsExample;
    String tag = "TipHomeActivity";
    /**
     * Chooses what the next load does: when true, it replaces listData and rebuilds the view; when
     * false, it fetches the next page and appends it.
     */
    Boolean isFirst = true;
    /**
     * Holds the first page only. The same list is handed to PhotosListAdapter and to the scroll
     * listener.
     */
    List<Photo> listData = new ArrayList<Photo>();


    // Adapter

    PhotosListAdapter adapter;

    // Admob adapter
    AdmobExpressAdapterWrapper adapterWrapper;

    // endregion

    // region - Override Force

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_map_home);
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back1);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.inflateMenu(R.menu.drawer_tips);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);

        menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab4 = (FloatingActionButton) findViewById(R.id.fab4);

        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);
        fab4.setOnClickListener(clickListener);

        // Ads are initialized here, before the first load finishes and initView creates the ad
        // wrapper.
        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        Bundle extras = getIntent().getExtras();
        String strTile = "Install Guide";
        // Without extras albumId stays 0, and the title stays "Install Guide". The title changes
        // only for the five ids checked below; for example, 1396 gives "Maps Install Guide".
        if (extras != null) {
            albumId = extras.getInt("albumId");
            if (albumId == 1399)
                strTile = "Uninstall Guide";
            if (albumId == 1398)
                strTile = "Skins Install Guide";
            if (albumId == 1397)
                strTile = "Texture PacksInstall Guide";
            if (albumId == 1396)
                strTile = "Maps Install Guide";
            if (albumId == 1395)
                strTile = "Mods / Add-ons Install Guide";
        }
        // init starts the first async load; the list appears later, when that task posts its
        // result.
        init();
        startAds();
        // setTitleCoc replaces this title on every reload.
        super.setTitleTB(strTile);

    }

    /// Ads

    void startAds() {
    }


    /**
     * Builds a title such as "Guide: Install Guide - " followed by the sort label. If CatName is
     * empty, "Tips" is used; if SortName is empty, the sort_new string is used. Both fallbacks are
     * written back into the fields.
     */
    void setTitleCoc() {
        setTitle("");
        if (SortName.length() == 0)
            SortName = getString(R.string.sort_new);
        if (CatName.length() == 0)
            CatName = "Tips";
        String strTile = "Guide: " + CatName + " - " + SortName;
        super.setTitleTB(strTile);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // While the drawer is open, Back only closes it; otherwise it leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Create home menu


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_home finishes the activity, and the item is still passed on to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        // The item order carries the album id; 3000 stands for the favorites list.
        int id = item.getOrder();
        // CatName is set before reLoad so that the rebuilt title names the chosen item.
        CatName = item.getTitle().toString();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // An order below 3000 selects that album and turns favorites off. Exactly 3000 turns
        // favorites on and keeps the last albumId. An order above 3000 changes neither, but still
        // reloads under the new title.
        if (id < 3000) {
            albumId = id;
            isFavorite = false;
        } else if (id == 3000) {

            isFavorite = true;
        }
        reLoad();
        return true;
    }
    // endregion

    // region  - Private method

    void init() {
        // Hides the button row. The device number is read once here and used by every favorites
        // query.
        LinearLayout llButton = (LinearLayout) findViewById(R.id.llButon);
        llButton.setVisibility(View.GONE);
        deviceNumber = Keys.getDeviceNumber(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        listContent = (ListView) findViewById(R.id.listContent);
        isFirst = true;
        loadMore();
    }

    /**
     * isFirst and pageIndex are reset before loadMore, so the task replaces the list instead of
     * appending page 1 onward.
     */
    void reLoad() {
        setTitleCoc();
        isFirst = true;
        pageIndex = 0;
        loadMore();
    }

    /**
     * Runs on the background thread. Favorites are keyed by device number and catTypeId, and other
     * lists by sort, album and category. A failed request gives an empty list, and an exception is
     * only logged.
     */
    void initDB() {
        // The result replaces listData, which initView reads next. After an exception, listData
        // keeps whatever it held before.
        try {
            if (isFavorite) {
                listData = PhotoParser.getListPhotosFavorites(deviceNumber, pageIndex, pageSize, catTypeId);
            } else {
                listData = PhotoParser.getListPhotoAll(sortType, pageIndex, pageSize, albumId, categoryId);
            }
        } catch (Exception e) {
            Log.v(tag, "initDB() " + e.toString());
        }
    }

    void loadMore() {
        // On API 11 and above, the thread-pool executor lets tasks run at the same time instead of
        // queuing on the default serial executor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            new loadMoreListView().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new loadMoreListView().execute();
    }

    void setNoData() {
        // Removing the adapter leaves an empty list.
        listContent.setAdapter(null);
    }


    void initView() {

        String ADMOB_NATIVE_UNIT_ID = getString(R.string.ad_id_native_large_280_300);
        // Each ad row asks for a 360 by 150 dp native express ad.
        adapterWrapper = new AdmobExpressAdapterWrapper(this, ADMOB_NATIVE_UNIT_ID, new AdSize(360, 150)) {

            @Override
            protected ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int type) {


                // The ad request starts at once. The returned container stays empty until
                // onAdLoaded moves the ad view into it, so a failed ad leaves an empty row.
                final NativeExpressAdView adView = adViewHolder.getAdView();
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final RelativeLayout container = new RelativeLayout(TipHomeActivity.this);
                container.setLayoutParams(lp);

                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Clearing the container first keeps a second onAdLoaded from adding the
                        // ad view while it already has this parent.
                        container.removeAllViews();
                        container.addView(adView);
                    }


                    @Override
                    public void onAdFailedToLoad(int i) {

                    }

                    @Override
                    public void onAdClosed() {
                    }

                });

                return container;
            }

        };

        try {
            // On null or empty data the list is emptied, and no adapter, click or scroll listener is
            // attached.
            if (listData == null || listData.size() < 1) {
                Helper.showToast(ctx, "Can not find data");
                setNoData();
            } else {

                adapter = new PhotosListAdapter(ctx, listData, R.layout.item_map, false);
                adapterWrapper.setAdapter(adapter);
                // The wrapper places ads among the photo rows: the first at index 1, then one
                // after each data row, up to 1500 ads.
                adapterWrapper.setLimitOfAds(1500);
                adapterWrapper.setNoOfDataBetweenAds(1);
                adapterWrapper.setFirstAdIndex(1);
                listContent.setAdapter(adapterWrapper);


                listContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        // position counts the ad rows too, so the wrapper gives the row's photo
                        Object item = parent.getItemAtPosition(position);
                        // Ad rows do not return a Photo, so taps on them are ignored.
                        if (!(item instanceof Photo)) return;
                        Photo r = (Photo) item;
                        intent = new Intent(v.getContext(), MapDetailActivity.class);
                        intent.putExtra("photoId", r.id);
                        intent.putExtra("albumId", r.albumId);
                        startActivity(intent);
                    }

                });

                // The listener's superclass gets listData and pageSize and sets isLoadAvaiable.
                // When it is set, each scroll event starts another page load.
                listContent.setOnScrollListener(new LazyPagingScrollListener(listData, pageSize) {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                        if (isLoadAvaiable) loadMore();
                    }
                });
            }
        } catch (Exception e) {
            Log.v(tag, "initActivity()" + e.toString());
        }
    }


    void setUIOk(Boolean isOk) {
        // UIUtil switches between the progress bar and the list: false while loading, true when
        // done.
        UIUtil.setUIOk(isOk, progressBar, listContent);
    }
    // endregion

    // region - loadMoreListView : Extention ListView Call Paging

    class loadMoreListView extends AsyncTask<String, Void, String> {
        /**
         * Holds only the page this task fetched; it is appended in onPostExecute.
         */
        List<Photo> listPhotos;

        @Override
        protected void onPreExecute() {
            setUIOk(false);
        }

        @Override
        protected String doInBackground(String... x) {
            // The first load fills listData through initDB. Later loads raise pageIndex first, so
            // the load after the initial page 0 requests page 1.
            if (isFirst) {
                initDB();

            } else {
                pageIndex = pageIndex + 1;
                if (isFavorite) {
                    listPhotos = PhotoParser.getListPhotosFavorites(deviceNumber, pageIndex, pageSize, catTypeId);
                } else {
                    listPhotos = PhotoParser.getListPhotoAll(sortType, pageIndex, pageSize, albumId, categoryId);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // isFirst becomes false even when the first page was empty, so the next load appends
            // instead of rebuilding.
            if (isFirst) {
                initView();
                isFirst = false;
            } else {
                // A null page, for example after a failed request, appends nothing.
                if (listPhotos == null) return;
                for (Photo p : listPhotos) adapter.add(p);
            }
            setUIOk(true);
        }
    }
    // endregion
}
