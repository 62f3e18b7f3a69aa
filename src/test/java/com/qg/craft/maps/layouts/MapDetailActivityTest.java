/*
 * Drives MapDetailActivity against ApiServer's data, opened as the app opens it, with photoId and
 * albumId extras. Each check opens a screen with open, which waits for the progress bar to hide.
 * It then clicks through the screen and reads views, toasts, alerts, started intents and files on
 * Robolectric's external storage. Server-side effects, such as likes, favorites and download
 * counts, are read back with PhotoParser calls. open replaces detail each time, so text and the
 * wait lambdas read the newest screen.
 */
package com.qg.craft.maps.layouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qg.craft.maps.AppTest;
import com.qg.craft.maps.R;
import com.qg.craft.maps.layouts.parser.PhotoParser;
import com.qg.craft.maps.layouts.utils.Keys;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

public class MapDetailActivityTest extends AppTest {
    MapDetailActivity detail;

    MapDetailActivity open(int photoId, int albumId) throws InterruptedException {
        Intent intent = new Intent().putExtra("photoId", photoId).putExtra("albumId", albumId);
        detail = Robolectric.buildActivity(MapDetailActivity.class, intent).setup().get();
        // A hidden progress bar is the sign that the item's load has finished.
        waitFor(() -> !shown(detail.findViewById(R.id.progressBar)));
        return detail;
    }

    String text(int id) {
        return "" + ((TextView) detail.findViewById(id)).getText();
    }

    @Test
    public void showsTheItemWithSimilarItemsAndPrevNext() throws Exception {
        // Photo 6 has no previous item in album 1001. Next leads to Sky Temple, then to Lost
        // Island, which has no next.
        open(6, 1001);
        assertEquals("[Map]: Castle Quest", title(detail));
        assertEquals("Castle Quest", text(R.id.txtName));
        assertEquals("Castle Quest: a map for Minecraft PE.", text(R.id.txtDes));
        assertEquals("50", text(R.id.txt_vote));
        assertEquals("24", text(R.id.txtDownload));
        assertFalse(shown(detail.findViewById(R.id.tabBack)));
        assertTrue(shown(detail.findViewById(R.id.tabNext)));
        RecyclerView similar = detail.findViewById(R.id.related_fragment_list_similar_maps);
        // The picture loads apart from the text, so photoBitmap is waited on as well.
        waitFor(() -> similar.getChildCount() > 0 && detail.photoBitmap != null);
        // The similar list leaves out the item on screen.
        assertFalse(names(similar).contains("Castle Quest"));

        detail.findViewById(R.id.tabNext).performClick();
        waitFor(() -> text(R.id.txtName).equals("Sky Temple"));
        assertTrue(shown(detail.findViewById(R.id.tabBack)));
        detail.findViewById(R.id.tabNext).performClick();
        waitFor(() -> text(R.id.txtName).equals("Lost Island"));
        assertFalse(shown(detail.findViewById(R.id.tabNext)));
    }

    @Test
    public void unknownItemAlerts() throws Exception {
        open(9999, 1001);
        // An id the server lacks gives an alert and keeps the content container hidden.
        assertEquals("Can not find data", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(shown(detail.findViewById(R.id.llcontainer)));
    }

    @Test
    public void likeAndFavoriteToggleOnTheServer() throws Exception {
        open(7, 1001);
        // Votes and favorites are kept per device number, so reading them back with the same
        // number sees this screen's changes.
        String device = Keys.getDeviceNumber(detail);
        View like = detail.findViewById(R.id.tabVote);
        like.performClick();
        // The test waits on the tag, which the screen sets to the new like state, before it reads
        // the count and the icon.
        waitFor(() -> Boolean.TRUE.equals(like.getTag()));
        // Like shows 47, and the unlike below brings it to 46.
        assertEquals("47", text(R.id.txt_vote));
        // getCreatedFromResId tells which drawable resource the icon shows.
        assertEquals(R.drawable.ic_star_white_18dp, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.ic_vote)).getDrawable()).getCreatedFromResId());
        assertTrue(PhotoParser.getPhotoById(7, device).isVote);
        like.performClick();
        waitFor(() -> Boolean.FALSE.equals(like.getTag()));
        assertEquals("46", text(R.id.txt_vote));
        assertFalse(PhotoParser.getPhotoById(7, device).isVote);

        View favorite = detail.findViewById(R.id.tabFavorite);
        favorite.performClick();
        waitFor(() -> Boolean.TRUE.equals(favorite.getTag()));
        assertEquals(R.drawable.ic_favorite_white_18dp, shadowOf(((android.widget.ImageView) detail.findViewById(R.id.ic_favorite)).getDrawable()).getCreatedFromResId());
        assertEquals(7, PhotoParser.getListPhotosFavoritesByCat(device, 0, 10, 82).get(0).id);
    }

    @Test
    public void likeCountNeverGoesBelowZero() throws Exception {
        open(1, 1003);
        // An unlike at a count of zero still shows 0 rather than -1.
        detail.setVoteView(false, true);
        assertEquals("0", text(R.id.txt_vote));
        assertEquals("Map #1", text(R.id.txtName));
        // The name text is filled in even though that view stays hidden.
        assertFalse(shown(detail.findViewById(R.id.txtName)));
    }

    File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void installDownloadsCountsAndUnzipsAMap() throws Exception {
        open(12, 1003);
        // The install panel shows as soon as Install is clicked, before the download ends.
        detail.findViewById(R.id.btnInstall).performClick();
        assertTrue(shown(detail.findViewById(R.id.rlMapInstalled)));
        waitFor(() -> text(R.id.progressTxt).equals("Map: Lava Run install success!"));
        assertTrue(text(R.id.success_text_view_download_done).startsWith("Map: Lava Run saved at:"));
        // The zip is kept under qg-craft/Maps as Map_{id}.zip and unpacked into
        // minecraftWorlds/Map_{id}; db/CURRENT is one of its entries.
        assertTrue(external("qg-craft/Maps/Map_12.zip").isFile());
        assertTrue(external("games/com.mojang/minecraftWorlds/Map_12/db/CURRENT").isFile());
        // Lava Run shows 60 downloads on the home list before any install, so one install adds 1.
        assertEquals(61, PhotoParser.getPhotoById(12, "x").Photo.downCount);
        detail.findViewById(R.id.btnInstall).performClick();
        // A second click resets the status to Download... at once and runs the download again.
        assertEquals("Download...", text(R.id.progressTxt));
        waitFor(() -> text(R.id.progressTxt).equals("Map: Lava Run install success!"));

        detail.findViewById(R.id.success_text_view_play_prompt).performClick();
        // The host has no Minecraft PE installed, so the play prompt ends in this alert.
        assertEquals("Minecraft PE not found on your device.", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void otherTypesDownloadWithoutUnzipping() throws Exception {
        // Album 1102 holds mods: the button reads Download and there is no how-to-play button. The
        // file is saved as Mod_{id}.mcpack under qg-craft/Mods and never unpacked.
        open(15, 1102);
        Button install = detail.findViewById(R.id.btnInstall);
        assertEquals("Download", "" + install.getText());
        assertFalse(shown(detail.findViewById(R.id.btnHowPlay)));
        install.performClick();
        waitFor(() -> text(R.id.progressTxt).equals("Download success!"));
        assertTrue(external("qg-craft/Mods/Mod_15.mcpack").isFile());
        assertFalse(external("games/com.mojang/minecraftWorlds/Mod_15").exists());
    }

    @Test
    public void badFilesEndInTheFailureStatus() throws Exception {
        open(3, 1003);
        detail.findViewById(R.id.btnInstall).performClick();
        // Photo 3's failure shows with no wait, so it is set before the click returns; photos 4
        // and 5 fail later, during the install step.
        assertEquals("Download: Plain World fail, Please try again.", text(R.id.success_text_view_download_done));

        open(4, 1003);
        detail.findViewById(R.id.btnInstall).performClick();
        waitFor(() -> text(R.id.progressTxt).equals("Install: Broken Map fail, Please try again.!"));

        open(5, 1003);
        detail.findViewById(R.id.btnInstall).performClick();
        waitFor(() -> text(R.id.progressTxt).equals("Install: Escape Map fail, Please try again.!"));
        // Photo 5's archive names a path outside its world folder; that file must not appear
        // beside the worlds.
        assertFalse(external("games/com.mojang/minecraftWorlds/escaped.txt").exists());
    }

    @Test
    public void downloadSizeText() throws Exception {
        // The private helper is reached by reflection and takes a percentage and a total size in
        // bytes. 50% of 2,000,000 gives 1.0/2.0MB, 50% of 3000 gives 1.5/3.0Kb, and a total of 100
        // stays in plain bytes as 25/100.
        Method size = MapDetailActivity.class.getDeclaredMethod("getBytesDownloaded", int.class, long.class);
        size.setAccessible(true);
        // The activity is only built, not set up, since the helper needs no views.
        MapDetailActivity activity = Robolectric.buildActivity(MapDetailActivity.class).get();
        assertEquals("1.0/2.0MB", size.invoke(activity, 50, 2000000L));
        assertEquals("1.5/3.0Kb", size.invoke(activity, 50, 3000L));
        assertEquals("25/100", size.invoke(activity, 25, 100L));
    }

    @Test
    public void savesThePictureAndSetsItAsWallpaper() throws Exception {
        open(17, 1201);
        waitFor(() -> detail.photoBitmap != null);
        detail.findViewById(R.id.tabDownload).performClick();
        // Pictures are saved under Craft Maps as car-{id}.jpeg.
        File saved = external("Craft Maps/car-17.jpeg");
        assertEquals("Image saved as: " + saved, ShadowToast.getTextOfLatestToast());
        assertTrue(saved.length() > 0);
        detail.findViewById(R.id.tabView).performClick();
        assertEquals("Set wallpaper successfully!", ShadowToast.getTextOfLatestToast());

        // Photo 20's next item, Unseen Skin, has no picture, so wallpaper gives the not-found
        // toast.
        open(20, 1202);
        waitFor(() -> detail.photoBitmap != null);
        detail.findViewById(R.id.tabNext).performClick();
        waitFor(() -> text(R.id.txtName).equals("Unseen Skin"));
        detail.findViewById(R.id.tabView).performClick();
        assertEquals("Not find Image car!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePictureFromButtonMenuAndPrompt() throws Exception {
        open(18, 1201);
        waitFor(() -> detail.photoBitmap != null);
        Toolbar toolbar = detail.findViewById(R.id.toolbar);
        // The grid/list item is hidden on this screen.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_view).isVisible());
        // Share from the button, from the toolbar menu, and from the prompt on the installed panel
        // must each start a chooser. The chooser wraps a send intent carrying the text and the
        // picture stream.
        for (View.OnClickListener share : new View.OnClickListener[] {
                v -> detail.findViewById(R.id.btnShare).performClick(),
                v -> detail.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share)),
                v -> {
                    // loadMapInstalled(true) shows the installed panel, where the share prompt
                    // lives.
                    detail.loadMapInstalled(true);
                    detail.findViewById(R.id.success_text_view_share_prompt).performClick();
                }}) {
            share.onClick(null);
            // Each round reads only the intent its own share started.
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Here is the Minecraft Skin: #18"));
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void howToPlayPanelToggles() throws Exception {
        open(8, 1001);
        View panel = detail.findViewById(R.id.llWebview);
        detail.findViewById(R.id.btnHowPlay).performClick();
        assertTrue(shown(panel));
        // The how-to-play page is loaded as data and names the item, Lost Island for photo 8.
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadData().data.contains("Lost Island"));
        detail.findViewById(R.id.imgCloseWv).performClick();
        assertFalse(shown(panel));
    }

    @Test
    public void guideButtonOpensTheGuideTabOrClosesAGuide() throws Exception {
        open(8, 1001);
        // From a map, Guide opens MapHomeActivity on category 86, the Install Guide category.
        detail.findViewById(R.id.btnGuide).performClick();
        Intent guide = nextStarted();
        assertEquals(MapHomeActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(86, guide.getIntExtra("categoryId", 0));

        // From an item in the guide album 1396, the button reads Guide Home, Install is hidden,
        // and a click finishes the screen.
        open(27, 1396);
        Button button = detail.findViewById(R.id.btnGuide);
        assertEquals("Guide Home", "" + button.getText());
        assertFalse(shown(detail.findViewById(R.id.btnInstall)));
        button.performClick();
        assertTrue(detail.isFinishing());
    }
}
