/*
 * Shows a paged list of photos for one category, fetched through PhotoParser on a background
 * AsyncTask, with native express ad cards mixed into the list and an interstitial ad shown before
 * any launch of `intent`. The chain runs onCreate, then init, then loadMore, then
 * loadMoreListView. The first page fills listData through initDB, and initView builds the adapter,
 * the ad wrapper and the paging scroll listener. Later pages are appended to the adapter. Category
 * tabs, drawer items, sort buttons and the grid/list toggle change the shared fields (categoryId,
 * albumId, sortType, isFavorite, orderType) and call reLoad, which resets paging so the next load
 * rebuilds the views.
 */
package com.qg.craft.maps.layouts;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.expressads.NativeExpressAdViewHolder;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.gvdoor.lib.helper.Helper;
import com.qg.craft.maps.R;
import com.qg.craft.maps.common.CommonActivity;
import com.qg.craft.maps.layouts.adapters.PhotoListRecycleAdapter;
import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;
import com.qg.craft.maps.layouts.utils.LazyPagingRecycleScrollListener;
import com.qg.craft.maps.layouts.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class MapHomeActivity extends CommonActivity
        implements NavigationView.OnNavigationItemSelectedListener {
  Context ctx = this;

  String AlbumName = "";
  String SortName = "";
  String CatName = "";
  String deviceNumber;
  String htype = "map";
  Boolean isMap = true, isFavorite = false;
  /**
   * categoryId codes 82 to 86 match the Maps, Mods, Skins, Texture Packs and Guide tabs set in
   * clickTabListener. pageIndex is the zero-based page sent to PhotoParser.
   */
  int pageSize = Keys.Max_Page_Scroll, pageIndex = 0, sortType = 1, categoryId = 82, albumId = 0, catTypeId = 15;
  String tag = "MapHomeActivity";
  /**
   * While true, the next load replaces listData and rebuilds the views through initView. Once
   * false, each load appends one more page to the existing adapter.
   */
  Boolean isFirst = true;
  List<Photo> listData = new ArrayList<Photo>();
  // UI
  PhotoListRecycleAdapter adapterList;
  RecyclerView listViewRecycle;
  LinearLayoutManager layoutManager;
  int orderType = 2;
  ProgressBar progressBar;
  TextView txtMapsMC, txtSkinsMC, txtGuideMC, txtModsMC, txtTPacksMC;
  ViewGroup.LayoutParams paramsExample;

  LinearLayout llButon;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_map_home);
    super.onCreate(savedInstanceState);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    htype = getIntent().getStringExtra("htype");
    // categoryId is read before loadDrawMenu and init below, so the drawer menu and the
    // highlighted tab match the category passed in. If the extra is missing, it falls back to 82
    // (Maps).
    categoryId = getIntent().getIntExtra("categoryId", 82);
    isMap = true;

    if (isMap) {
      super.setTitleTB("Craft Maps, Skins, Mobs");
    } else {
      super.setTitleTB("Craft Install Guide");
    }

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
        R.string.navigation_drawer_open,
        R.string.navigation_drawer_close);

    drawer.setDrawerListener(toggle);
    toggle.syncState();

    loadDrawMenu();

    menuRed = (FloatingActionMenu) findViewById(R.id.menu_red);

    fab1 = (FloatingActionButton) findViewById(R.id.fab1);
    fab2 = (FloatingActionButton) findViewById(R.id.fab2);
    fab3 = (FloatingActionButton) findViewById(R.id.fab3);
    fab4 = (FloatingActionButton) findViewById(R.id.fab4);

    fab1.setOnClickListener(clickListener);
    fab2.setOnClickListener(clickListener);
    fab3.setOnClickListener(clickListener);
    fab4.setOnClickListener(clickListener);

    // The ads SDK is initialised before init starts the first load, whose initView creates the
    // native ad wrapper.
    MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
    init();
    startAds();
  }

  void startAds() {
    initAdInter();
  }

  /**
   * set Title for ActionBar
   */
  void setTitleCoc() {
    // Empty name parts get defaults before the title is built. For example, right after a tab
    // click AlbumName is "Craft", so the title reads "Craft - <tab text> - <sort label>", with the
    // sort label from sort_new until a sort button is picked.
    setTitle("");

    if (AlbumName.length() == 0)
      AlbumName = "Craft";

    if (SortName.length() == 0) {
      SortName = getString(R.string.sort_new);
    }

    if (CatName.length() == 0) {
      CatName = "Maps";
    }

    if (!isMap) {
      CatName = "Guide";
    }

    super.setTitleTB(AlbumName + " - " + CatName + " - " + SortName);
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    super.showMenuItem(R.id.action_share, false);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    super.onOptionsItemSelected(item);
    int id = item.getItemId();

    // There is no return here, so the id is also checked against menu_view below. The two ids
    // differ, so only one branch acts.
    if (id == R.id.menu_home) {
      finish();
    }

    // toggle between grid and list layout
    if (id == R.id.menu_view) {
      // The item's own title tracks the current mode. Clicking while it reads "grid" sets
      // orderType 1, which gives a two-column grid in initView, and relabels the item "list".
      // reLoad is needed because orderType is only read when initView builds the layout manager.
      if (item.getTitle().equals("grid")) {
        this.orderType = 1;
        item.setIcon(R.drawable.ic_view_headline_white_24dp);
        item.setTitle("list");
      } else {
        this.orderType = 2;
        item.setIcon(R.drawable.ic_view_module_white_24dp);
        item.setTitle("grid");
      }

      reLoad();
    }

    return true;
  }

  @SuppressWarnings("StatementWithEmptyBody")
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int order = item.getOrder();

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);

    // Order 0 clears AlbumName so setTitleCoc falls back to "Craft". It leaves albumId and
    // isFavorite as they were.
    if (order == 0) {
      AlbumName = "";
    }

    // Orders 1 to 2999 are album ids used as the album filter, and 3000 switches to the device's
    // favourites. Any other order only reloads with the current filters.
    if (order < 3000 && order > 0) {
      albumId = order;
      isFavorite = false;
      AlbumName = item.getTitle().toString();
    } else if (order == 3000) // favorite
    {
      isFavorite = true;
      AlbumName = "Favorite";
    }

    reLoad();

    return true;
  }

  private FloatingActionButton fab1, fab2, fab3, fab4;
  private FloatingActionMenu menuRed;

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      // Each sort button sets its sortType code (1, 3, 4 or 5). The button's label becomes the
      // sort part of the title, and reLoad then fetches from page 0 in the new order.
      switch (v.getId()) {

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
      }
      SortName = ((FloatingActionButton) v).getLabelText();
      menuRed.close(true);
      reLoad();
    }
  };

  Intent intent;

  /**
   * Sets up the category tabs, highlights the tab for the current categoryId and starts the first
   * page load with isFirst set.
   */
  void init() {

    // UI
    llButon = (LinearLayout) findViewById(R.id.llButon);

    if (isFavorite)
      llButon.setVisibility(View.GONE);

    if (!isMap) {
      llButon.setVisibility(View.GONE);
      categoryId = 86;
      albumId = 0;
      catTypeId = 16;
    }

    // The device number is needed only for favourite queries in initDB and loadMoreListView.
    deviceNumber = Keys.getDeviceNumber(this);

    listViewRecycle = (RecyclerView) findViewById(R.id.listViewRecycle);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    txtMapsMC = (TextView) findViewById(R.id.txtMapsMC);
    paramsExample = txtMapsMC.getLayoutParams();
    txtMapsMC.setBackgroundResource(R.drawable.textline);
    txtModsMC = (TextView) findViewById(R.id.txtModsMC);
    txtSkinsMC = (TextView) findViewById(R.id.txtSkinsMC);
    txtTPacksMC = (TextView) findViewById(R.id.txtTPacksMC);
    txtGuideMC = (TextView) findViewById(R.id.txtGuideMC);

    txtMapsMC.setOnClickListener(clickTabListener);
    txtSkinsMC.setOnClickListener(clickTabListener);
    txtModsMC.setOnClickListener(clickTabListener);
    txtTPacksMC.setOnClickListener(clickTabListener);
    txtGuideMC.setOnClickListener(clickTabListener);

    if (categoryId == 86) {
      this.setTextButton(txtGuideMC);
    } else {
      this.setTextButton(txtMapsMC);

    }
    isFirst = true;

    loadMore();
  }

  /**
   * Matches tabs by reference, so only the given view keeps the underline drawable. Passing null
   * clears every highlight. Padding is set on every tab, so all tabs keep the same spacing
   * whatever their background.
   */
  void setTextButton(TextView txt) {
    List<TextView> list = new ArrayList<>();

    list.add(txtMapsMC);
    list.add(txtModsMC);
    list.add(txtSkinsMC);
    list.add(txtTPacksMC);
    list.add(txtGuideMC);

    for (TextView tv : list) {
      if (tv == txt)
        tv.setBackgroundResource(R.drawable.textline);
      else
        tv.setBackgroundResource(0);

      tv.setPadding(10, 12, 10, 12);
    }
  }

  private View.OnClickListener clickTabListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // tv stays null if the id matches no tab, and setTextButton then clears all highlights.
      TextView tv = null;

      switch (v.getId()) {

        case R.id.txtMapsMC:
          tv = txtMapsMC;
          categoryId = 82;
          albumId = 0;
          break;
        case R.id.txtModsMC:
          tv = txtModsMC;
          categoryId = 83;
          albumId = 0;
          break;
        case R.id.txtSkinsMC:
          tv = txtSkinsMC;
          categoryId = 84;
          albumId = 0;
          break;
        case R.id.txtTPacksMC:
          tv = txtTPacksMC;
          categoryId = 85;
          albumId = 0;
          break;
        case R.id.txtGuideMC:
          tv = txtGuideMC;
          categoryId = 86;
          albumId = 0;
          break;
      }

      setTextButton(tv);
      CatName = ((TextView) v).getText().toString();
      // Switching tabs also resets albumId to 0 and AlbumName to "Craft", so no album filter from
      // the previous category carries over. reLoad then inflates the drawer menu for the new
      // categoryId.
      AlbumName = "Craft";
      reLoad();
    }
  };

  void loadDrawMenu() {
    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

    // inflateMenu adds items to the existing menu, so it is cleared first to avoid stacking menus.
    // A categoryId outside 82 to 86 leaves the drawer empty.
    navigationView.getMenu().clear();

    if (categoryId == 82)
      navigationView.inflateMenu(R.menu.drawer_maps);

    if (categoryId == 83)
      navigationView.inflateMenu(R.menu.drawer_mobs);

    if (categoryId == 84)
      navigationView.inflateMenu(R.menu.drawer_skins);

    if (categoryId == 85)
      navigationView.inflateMenu(R.menu.drawer_texture_packs);

    if (categoryId == 86)
      navigationView.inflateMenu(R.menu.drawer_tips);

    navigationView.setNavigationItemSelectedListener(this);

    // Tint
    navigationView.setItemIconTintList(null);
  }

  /**
   * Rebuilds the drawer and title for the current filters, then resets paging. With isFirst true
   * and pageIndex 0, the load that follows replaces the list rather than appending.
   */
  void reLoad() {
    loadDrawMenu();
    setTitleCoc();
    isFirst = true;
    pageIndex = 0;
    loadMore();
  }

  /**
   * Exceptions are only logged. The parser gives an empty list when the request fails, and
   * initView treats null or empty as no data.
   */
  void initDB() {

    try {
      // Favourites are queried by device number and category only, so sortType and albumId have no
      // effect on them.
      if (isFavorite)
        listData = PhotoParser.getListPhotosFavoritesByCat(deviceNumber, pageIndex, pageSize,
            categoryId);

      else
        listData = PhotoParser.getListPhotoAll(sortType, pageIndex, pageSize, albumId, categoryId);
    } catch (Exception e) {
      Log.v(tag, "initDB() " + e.toString());
    }

  }

  void loadMore() {
    // From Honeycomb on, plain execute() runs tasks one after another. The thread pool executor
    // lets a paging load run without waiting behind other AsyncTasks.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      new loadMoreListView().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } else {
      new loadMoreListView().execute();
    }
  }

  void setNoData() {
    // Removing the adapter empties the list on screen. The layout manager and scroll listener are
    // left in place.
    listViewRecycle.setAdapter(null);
  }

  /**
   * If an interstitial is ready it is shown, and go runs from onAdClosed once it is dismissed.
   * Otherwise go runs right away.
   */
  void checkAdsGo() {
    if (mInterstitialAd.isLoaded()) {
      mInterstitialAd.show();

    } else {
      go();
    }
  }

  void loadInterAd() {
    // A request is sent only when no ad is loaded, so an ad that is ready is not replaced.
    if (!mInterstitialAd.isLoaded()) {
      AdRequest adRequest = new AdRequest.Builder()
          .setRequestAgent("android_studio:ad_template").build();
      mInterstitialAd.loadAd(adRequest);
    }
  }

  InterstitialAd mInterstitialAd;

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
      public void onAdFailedToLoad(int errorCode) {

      }

      @Override
      public void onAdClosed() {
        // The next interstitial is requested before navigating, so one can be ready for the next
        // checkAdsGo call.
        loadInterAd();
        go();
      }

    });
    loadInterAd();
  }

  void go() {
    // Nothing is started while intent is null.
    if (intent != null) {
      startActivity(intent);
    }
  }

  class loadMoreListView extends AsyncTask<String, Void, String> {

    List<Photo> listPhotos;

    @Override
    protected void onPreExecute() {
      // setUIOk(false) is passed, with the progress bar and the list, to UIUtil before the fetch
      // begins.
      setUIOk(false);
    }

    @Override
    protected String doInBackground(String... nope) {

      // doInBackground runs off the UI thread, so it only fetches. All adapter and view changes
      // wait for onPostExecute.
      if (isFirst) {
        initDB();
      } else {
        // pageIndex is incremented before the fetch, so after reLoad the first page is 0 (through
        // initDB), and the scroll-triggered loads then ask for pages 1, 2 and so on.
        pageIndex++;

        if (isFavorite) {
          listPhotos = PhotoParser.getListPhotosFavoritesByCat(deviceNumber, pageIndex, pageSize,
              categoryId);
        } else {
          listPhotos = PhotoParser.getListPhotoAll(sortType, pageIndex, pageSize, albumId,
              categoryId);
        }
      }

      return null;
    }

    @Override
    protected void onPostExecute(final String nope) {
      super.onPostExecute(nope);

      // isFirst is cleared only after initView, so later loads append through the adapter created
      // there.
      if (isFirst) {
        initView();
        isFirst = false;
      } else {
        adapterList.addAll(listPhotos);
        adapterList.notifyDataSetChanged();
      }

      setUIOk(true);

    }
  }

  void setUIOk(Boolean isOk) {

    UIUtil.setUIOk(isOk, progressBar, listViewRecycle);
  }

  AdmobExpressRecyclerAdapterWrapper adapterWrapper;

  void initView() {

    // On an empty result it empties the list and returns before setting a layout manager or
    // adapter.
    if (listData == null || listData.size() < 1) {
      Helper.showToast(ctx, "Can not find data");
      setNoData();
      return;
    }

    int imgW = 0, imgH = 0;

    // The image size passed to the adapter follows the layout: 300 by 200 for the two-column grid
    // and 600 by 300 for the single-column list.
    if (orderType == 1) {

      layoutManager = new GridLayoutManager(this, 2);
      imgW = 300;
      imgH = 200;

    } else {
      layoutManager = new LinearLayoutManager(this);
      imgW = 600;
      imgH = 300;

    }

    adapterList = new PhotoListRecycleAdapter(ctx,
        listData,
        R.layout.item_map, isMap, imgW, imgH);

    listViewRecycle.setLayoutManager(layoutManager);

    // Admob
    final LayoutInflater mInflater = LayoutInflater.from(this);
    String admobReleaseUnitId = getString(R.string.ad_id_native_large_280_300);

    adapterWrapper = new AdmobExpressRecyclerAdapterWrapper(this, admobReleaseUnitId, new AdSize(
        280, 250)) {

      // Each ad slot inflates its own card, starts its own ad request, and shows the ad view once
      // it has loaded. The card's download button goes through checkAdsGo, so a ready interstitial
      // is shown before go.
      @Override
      protected ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent,
          int viewType) {

        CardView cardView = (CardView) mInflater.inflate(R.layout.item_ads, parent, false);

        final NativeExpressAdView adView = (NativeExpressAdView) cardView.findViewById(R.id.adN1);

        Button btnDownload = (Button) cardView.findViewById(R.id.btnDownload);

        btnDownload.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            checkAdsGo();
          }
        });

        AdRequest adRequest = new AdRequest.Builder()
            .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
          @Override
          public void onAdLoaded() {
            adView.setVisibility(View.VISIBLE);
          }

          @Override
          public void onAdFailedToLoad(int errorCode) {
          }

          @Override
          public void onAdClosed() {
          }
        });

        return cardView;
      }

    };

    // The wrapper sits in front of adapterList and places ad slots using these settings: first ad
    // index 2, 2 data items between ads and a limit of 1500 ads.
    adapterWrapper.setAdapter(adapterList);
    adapterWrapper.setLimitOfAds(1500);
    adapterWrapper.setNoOfDataBetweenAds(2);
    adapterWrapper.setFirstAdIndex(2);
    listViewRecycle.setAdapter(adapterWrapper);

    // Paging uses listData and pageSize. The previous list's listener is dropped first. loadMore
    // runs only while the base listener reports isLoadAvaiable.
    listViewRecycle.clearOnScrollListeners();
    listViewRecycle.addOnScrollListener(new LazyPagingRecycleScrollListener(listData,
        pageSize, layoutManager) {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // isLoadAvaiable is a field of LazyPagingRecycleScrollListener. It is read on every scroll
        // event, and each time it is true a new loadMore task starts.
        if (isLoadAvaiable) {
          loadMore();
        }
      }
    });
  }

}
