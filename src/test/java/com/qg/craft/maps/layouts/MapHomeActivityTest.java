/*
 * Drives MapHomeActivity against ApiServer's data: the default map tab, category tabs, drawer
 * albums and favorites, sort buttons, grid or list view and card clicks. It also checks how the
 * three adapters reuse rows. open waits until isFirst is false and rows are laid out. reloadWith
 * runs an action that reloads the list and waits for isFirst again. After that, tests wait on the
 * rows they expect, since rows can be laid out later.
 */
package com.qg.craft.maps.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.qg.craft.maps.AppTest;
import com.qg.craft.maps.R;
import com.qg.craft.maps.layouts.adapters.PhotoListRecycleAdapter;
import com.qg.craft.maps.layouts.adapters.PhotosListAdapter;
import com.qg.craft.maps.layouts.adapters.SimilarRecycleAdapter;
import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;
import com.qg.craft.maps.tips.TipDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class MapHomeActivityTest extends AppTest {
    MapHomeActivity home;
    RecyclerView list;

    MapHomeActivity open(Intent intent) throws InterruptedException {
        home = Robolectric.buildActivity(MapHomeActivity.class, intent).setup().get();
        list = home.findViewById(R.id.listViewRecycle);
        // Both isFirst turning false and a laid-out row are waited on before a test reads the
        // list.
        waitFor(() -> !home.isFirst && list.getChildCount() > 0);
        return home;
    }

    void reloadWith(Runnable action) throws InterruptedException {
        action.run();
        waitFor(() -> !home.isFirst);
    }

    @Test
    public void opensOnMapsWithCardsAndAdRows() throws Exception {
        open(null);
        List<String> names = names(list);
        // Lava Run, photo 12 of album 1003, heads the default list.
        assertEquals(Arrays.asList("Lava Run", "Rainbow Parkour"), names.subList(0, 2));
        // 12 maps, an ad row at index 2 and after every 2 cards: 6 ads
        assertEquals(18, list.getAdapter().getItemCount());
        // Position 2 is an ad row, which has no txtName.
        assertNull(list.getChildAt(2).findViewById(R.id.txtName));
        View card = list.getChildAt(0);
        // The card button reads View: followed by the category name from Keys.
        assertEquals("View: Map", ((TextView) card.findViewById(R.id.btnDownload)).getText());
        // Lava Run shows 60 downloads before any install.
        assertEquals("60", "" + ((TextView) card.findViewById(R.id.txtDownloadCount)).getText());
        assertEquals("Lava Run: a map for Minecraft PE.", "" + ((TextView) card.findViewById(R.id.txtDes)).getText());
    }

    @Test
    public void tabReloadsItsCategoryDrawerAndTitle() throws Exception {
        open(null);
        TextView mods = home.findViewById(R.id.txtModsMC);
        reloadWith(mods::performClick);
        // The title reads source - category - sort. The source is Craft for a tab or the album
        // name for a drawer album, and the sort is New or Most Liked.
        assertEquals("Craft - Mods - New", title(home));
        assertEquals("Zombie Pack", names(list).get(0));
        // Only the selected tab has a background; the others are cleared to null.
        assertTrue(mods.getBackground() != null);
        assertNull(home.findViewById(R.id.txtMapsMC).getBackground());
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The drawer menu is rebuilt for the chosen category; for mods its first item is Add-ons.
        assertEquals("Add-ons", "" + nav.getMenu().getItem(0).getTitle());

        reloadWith(home.findViewById(R.id.txtGuideMC)::performClick);
        waitFor(() -> names(list).contains("Tips for beginners"));
        // Guide rows hide the download count.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.txtDownloadCount).getVisibility());
    }

    @Test
    public void drawerListsAnAlbumOrTheFavoritesAndBackClosesItFirst() throws Exception {
        open(null);
        NavigationView nav = home.findViewById(R.id.nav_view);
        reloadWith(() -> nav.getMenu().performIdentifierAction(R.id.nav_1001, 0));
        waitFor(() -> names(list).size() == 3);
        // Album 1001 holds three maps, listed with Lost Island first, the reverse of the Next
        // order on the detail screen.
        assertEquals(Arrays.asList("Lost Island", "Sky Temple", "Castle Quest"), names(list));
        assertEquals("Adventure Maps - Maps - New", title(home));

        // The favorites item with nothing favorited toasts and empties the list.
        reloadWith(() -> nav.getMenu().performIdentifierAction(R.id.nav_3000, 0));
        assertEquals("Can not find data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
        // Favoriting photo 9 on the server for this device makes it the one favorite shown after a
        // reload.
        PhotoParser.favoritePhoto(9, Keys.getDeviceNumber(home));
        reloadWith(() -> nav.getMenu().performIdentifierAction(R.id.nav_3000, 0));
        waitFor(() -> names(list).equals(Arrays.asList("Desert Survival")));

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer counts as open by the next looper pass.
        drawer.openDrawer(GravityCompat.START, false);
        waitFor(() -> drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes it instead of finishing the activity.
        home.onBackPressed();
        waitFor(() -> {
            drawer.computeScroll(); // the host draws no frames, so the closing slide is stepped here
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        assertFalse(home.isFinishing());
    }

    @Test
    public void sortButtonsReloadInTheirOrder() throws Exception {
        open(null);
        FloatingActionButton mostLiked = home.findViewById(R.id.fab3);
        reloadWith(mostLiked::performClick);
        // fab3 is Most Liked, with Ocean Raft first; the waits after fab4 and fab2 pin the first
        // two names of their orders.
        waitFor(() -> names(list).get(0).equals("Ocean Raft"));
        assertEquals("Craft - Maps - Most Liked", title(home));
        reloadWith(home.findViewById(R.id.fab4)::performClick);
        waitFor(() -> names(list).get(0).equals("Ocean Raft") && names(list).get(1).equals("Desert Survival"));
        reloadWith(home.findViewById(R.id.fab2)::performClick);
        waitFor(() -> names(list).get(0).equals("Desert Survival") && names(list).get(1).equals("Castle Quest"));
    }

    @Test
    public void viewItemSwitchesGridAndList() throws Exception {
        open(null);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        MenuItem view = toolbar.getMenu().findItem(R.id.menu_view);
        // Each pick of the view item flips between grid and list, and its title then names the
        // other layout.
        reloadWith(() -> home.onOptionsItemSelected(view));
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("list", view.getTitle());
        reloadWith(() -> home.onOptionsItemSelected(view));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals("grid", view.getTitle());
    }

    @Test
    public void cardButtonOpensTheItem() throws Exception {
        open(null);
        // The second card is Rainbow Parkour, photo 11 of album 1003, sent as photoId and albumId
        // extras.
        list.getChildAt(1).findViewById(R.id.btnDownload).performClick();
        Intent opened = nextStarted();
        assertEquals(MapDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra("photoId", 0));
        assertEquals(1003, opened.getIntExtra("albumId", 0));
    }

    /** Binds the row to a shown item, then to one with no picture and no description. */
    void bindAgain(View row, Runnable bindShown, Runnable bindBare) throws InterruptedException {
        ImageView image = row.findViewById(R.id.image);
        bindShown.run();
        // The image leaving the placeholder shows the first item's picture has loaded.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_placeholder_large);
        bindBare.run();
        // After rebinding to the bare item, the placeholder and an empty description must be back,
        // so nothing of the first item remains.
        assertEquals(R.drawable.ic_placeholder_large, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("", "" + ((TextView) row.findViewById(R.id.txtDes)).getText());
        row.findViewById(R.id.btnDownload).performClick();
    }

    @Test
    public void aRowBoundAgainShowsOnlyTheNewItem() throws Exception {
        open(null);
        Photo bare = new Photo();
        // The bare photo has no description and a picture name the server does not have.
        bare.albumId = 1202;
        bare.picture = "missing.png";
        List<Photo> photos = Arrays.asList(home.listData.get(0), bare);
        PhotoListRecycleAdapter cards = new PhotoListRecycleAdapter(home, photos, R.layout.item_map, false, 300, 200);
        RecyclerView.ViewHolder card = cards.onCreateViewHolder(list, 0);
        bindAgain(card.itemView, () -> cards.onBindViewHolder(card, 0), () -> cards.onBindViewHolder(card, 1));
        // Clicking the bare card, in album 1202, opens TipDetailActivity.
        assertEquals(TipDetailActivity.class.getName(), nextStarted().getComponent().getClassName());

        SimilarRecycleAdapter similar = new SimilarRecycleAdapter(home, photos, R.layout.item_map, true);
        RecyclerView.ViewHolder item = similar.onCreateViewHolder(list, 0);
        bindAgain(item.itemView, () -> similar.onBindViewHolder(item, 0), () -> similar.onBindViewHolder(item, 1));

        PhotosListAdapter rows = new PhotosListAdapter(home, photos, R.layout.item_map, true);
        // getView builds and binds row 0 at once, so the shown step is empty; passing row back for
        // position 1 makes the adapter reuse it.
        View row = rows.getView(0, null, list);
        bindAgain(row, () -> {}, () -> rows.getView(1, row, list));
    }

    @Test
    public void optionsMenuHidesShareAndHomeCloses() throws Exception {
        open(null);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // Share is hidden on the home screen while the grid/list item shows, and the home item
        // finishes the activity.
        assertFalse(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_view).isVisible());
        home.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_home));
        assertTrue(home.isFinishing());
    }
}
