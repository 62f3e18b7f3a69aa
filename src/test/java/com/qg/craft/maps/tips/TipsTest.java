/*
 * Drives TipsActivity, TipHomeActivity and TipDetailActivity under Robolectric and checks
 * navigation intents, list rows with ad rows between them, drawer and sort choices, and the detail
 * screen's like, favorite, share and prev/next tabs. The screens fill in after the calls that
 * start them, so each step waits with waitFor on a visible effect before it asserts. The fields
 * list, rows and detail are set by openList or openDetail, and the helpers and assertions after
 * them read those fields.
 */
package com.qg.craft.maps.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.qg.craft.maps.AppTest;
import com.qg.craft.maps.R;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TipsTest extends AppTest {
    @Test
    public void startButtonsOpenTheirGuideListOnceTheAdFails() throws Exception {
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
        assertEquals("CoC Guide 3 Stars", title(tips));
        tips.findViewById(R.id.btnTactics).performClick();
        // The click itself starts nothing; the list intent with albumId 313 appears only once
        // adsLayout0 is hidden.
        assertNull(nextStarted());
        waitFor(() -> !shown(tips.findViewById(R.id.adsLayout0)));
        Intent list = nextStarted();
        assertEquals(TipHomeActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(313, list.getIntExtra("albumId", 0));
        tips.findViewById(R.id.btnAttacking).performClick();
        // A one-slot array lets the lambda below keep the intent it polled, because a lambda
        // cannot assign a local variable.
        Intent[] attacking = {null};
        waitFor(() -> (attacking[0] = nextStarted()) != null);
        assertEquals(312, attacking[0].getIntExtra("albumId", 0));
        tips.onBackPressed();
        assertFalse(tips.isFinishing());
    }

    TipHomeActivity list;
    ListView rows;

    /**
     * Waits for isFirst to clear and for at least one row to be laid out, so callers can read rows
     * right away.
     */
    void openList(int albumId) throws InterruptedException {
        list = Robolectric.buildActivity(TipHomeActivity.class, new Intent().putExtra("albumId", albumId)).setup().get();
        rows = list.findViewById(R.id.listContent);
        waitFor(() -> !list.isFirst && rows.getChildCount() > 0);
    }

    /**
     * Unlike openList, this waits only for isFirst to clear and not for a row count.
     */
    void reloadWith(Runnable action) throws InterruptedException {
        action.run();
        waitFor(() -> !list.isFirst);
    }

    @Test
    public void guideListShowsAnAlbumWithDrawerSortAndRowButtons() throws Exception {
        openList(1396);
        assertEquals("Maps Install Guide", title(list));
        assertEquals("Open .mcworld files", names(rows).get(0));
        // a data row, then an ad row after each
        assertEquals(4, rows.getAdapter().getCount());
        assertNull(rows.getChildAt(1).findViewById(R.id.txtName));
        // In the order data, ad, data, ad, position 2 is the second data row (data index 1), whose
        // photo id is 27; position 1 is the ad row, which has no txtName.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals(27, nextStarted().getIntExtra("photoId", 0));

        NavigationView nav = list.findViewById(R.id.nav_view);
        // The nav_1399 drawer item reloads the list with another album under the New title; fab3
        // then changes only the sort named in the title, and the first row stays the same.
        reloadWith(() -> nav.getMenu().performIdentifierAction(R.id.nav_1399, 0));
        assertEquals("Delete a world", names(rows).get(0));
        assertEquals("Guide: Uninstall Guide - New", title(list));
        reloadWith(list.findViewById(R.id.fab3)::performClick);
        assertEquals("Guide: Uninstall Guide - Most Liked", title(list));
        assertEquals("Delete a world", names(rows).get(0));

        // The favorite is stored through PhotoParser with this activity's device number before
        // nav_3000 is chosen, so the reload finds it as the only row.
        PhotoParser.favoritePhoto(30, Keys.getDeviceNumber(list));
        reloadWith(() -> nav.getMenu().performIdentifierAction(R.id.nav_3000, 0));
        assertEquals(java.util.Arrays.asList("Global resources"), names(rows));

        rows.getChildAt(0).findViewById(R.id.btnDownload).performClick();
        Intent detail = nextStarted();
        assertEquals(TipDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(30, detail.getIntExtra("photoId", 0));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        list.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_home));
        assertTrue(list.isFinishing());
    }

    TipDetailActivity detail;

    /**
     * Concatenating with an empty string turns the view's CharSequence into a String for
     * assertEquals.
     */
    String text(int id) {
        return "" + ((TextView) detail.findViewById(id)).getText();
    }

    void openDetail(int photoId) throws InterruptedException {
        detail = Robolectric.buildActivity(TipDetailActivity.class, new Intent().putExtra("photoId", photoId)).setup().get();
        waitFor(() -> !shown(detail.findViewById(R.id.progressBar)));
    }

    @Test
    public void guideDetailShowsTextLikeFavoriteAndPrevNext() throws Exception {
        openDetail(31);
        assertEquals("Change your skin", title(detail));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadData().data.contains("Change your skin"));
        // tabBack is hidden on photo 31; at the end of the test tabNext is hidden on the following
        // photo, so both ends of the sequence are checked.
        assertFalse(shown(detail.findViewById(R.id.tabBack)));
        assertEquals("287", text(R.id.txtView));
        View like = detail.findViewById(R.id.tabVote);
        like.performClick();
        // The tag turning TRUE shows that the vote answer has arrived; only then is the new count
        // of 76 read.
        waitFor(() -> Boolean.TRUE.equals(like.getTag()));
        assertEquals("76", text(R.id.txt_vote));
        View favorite = detail.findViewById(R.id.tabFavorite);
        favorite.performClick();
        waitFor(() -> Boolean.TRUE.equals(favorite.getTag()));
        // The favorite is confirmed through PhotoParser with the same device number and the same
        // last argument, 16, used in the parser tests.
        assertEquals(31, PhotoParser.getListPhotosFavorites(Keys.getDeviceNumber(detail), 0, 10, 16).get(0).id);

        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.menu_view).isVisible());
        // The share item is chosen only after photoBitmap is set; the intent started is a chooser
        // whose EXTRA_INTENT holds the send intent with the text.
        waitFor(() -> detail.photoBitmap != null);
        detail.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share));
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Here is the Maps of Minecraft: Change your skin"));

        detail.findViewById(R.id.tabNext).performClick();
        waitFor(() -> title(detail).equals("Classic skin editor"));
        assertFalse(shown(detail.findViewById(R.id.tabNext)));
        assertTrue(shown(detail.findViewById(R.id.tabBack)));
    }

    @Test
    public void unknownGuideHidesTheContent() throws Exception {
        openDetail(9999);
        assertFalse(shown(detail.findViewById(R.id.llcontainer)));
    }
}
