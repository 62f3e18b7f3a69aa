/*
 * Feeds ApiServer a generated set of 340 photos through the api.data system property. It then
 * checks that the home RecyclerView and the guide ListView each ask for a second page when
 * scrolled to their end. The property is cleared once the server has started, so it does not stay
 * set for test classes run later.
 */
package com.qg.craft.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.qg.craft.maps.layouts.MapHomeActivity;
import com.qg.craft.maps.tips.TipHomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import apistub.ApiServer;

/** Lists longer than a page (160): 170 maps in album 1001 and 170 guides in album 1396. */
public class PagingTest extends AppTest {
    /**
     * Hides AppTest.startApi, so this server, with the generated data, is the only one started for
     * the class.
     */
    @BeforeClass
    public static void startApi() throws IOException {
        StringBuilder json = new StringBuilder("{\"photos\":[");
        // Ids 1 to 170 become maps in album 1001, category 82; ids 171 to 340 become guides in
        // album 1396, category 86. For id 171 the object is
        // {"id":171,"albumId":1396,"categoryId":86,"name":"Guide 171"}.
        for (int id = 1; id <= 340; id++) {
            boolean guide = id > 170;
            json.append(id > 1 ? "," : "").append(String.format("{\"id\":%d,\"albumId\":%d,\"categoryId\":%d,\"name\":\"%s %d\"}",
                    id, guide ? 1396 : 1001, guide ? 86 : 82, guide ? "Guide" : "Map", id));
        }
        File data = File.createTempFile("paging", ".json");
        Files.writeString(data.toPath(), json + "]}");
        System.setProperty("api.data", data.getPath());
        api = ApiServer.start();
        System.clearProperty("api.data");
    }

    @Test
    public void homeLoadsTheNextPageAtTheEndAndATabStartsAtPageZero() throws Exception {
        MapHomeActivity home = Robolectric.buildActivity(MapHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.listViewRecycle);
        waitFor(() -> list.getChildCount() > 0);
        // The highest id shows first, so the list ends with Map 1.
        assertEquals("Map 170", names(list).get(0));
        // 160 cards and 80 ad rows
        assertEquals(240, list.getAdapter().getItemCount());
        // A one-element array lets the anonymous observer set the flag.
        boolean[] told = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        list.scrollBy(0, 1000000);
        // 255 is 170 cards plus 85 ad rows: the second page brings the last 10 maps and 5 ad rows,
        // one ad per two cards.
        waitFor(() -> list.getAdapter().getItemCount() == 255 && !shown(home.findViewById(R.id.progressBar)));
        assertTrue("the list is told of the new rows", told[0]);
        // the layout of the last rows flags one more (empty) page: let it land before the tab change
        list.scrollToPosition(254);
        waitFor(() -> names(list).contains("Map 1") && !shown(home.findViewById(R.id.progressBar)));

        home.findViewById(R.id.txtGuideMC).performClick();
        waitFor(() -> names(list).contains("Guide 340"));
        // only the guide list's own listener pages, and not this far from its end
        list.scrollBy(0, 100);
        // A shown progress bar means a page request is in flight.
        assertFalse("no page is asked for", shown(home.findViewById(R.id.progressBar)));
    }

    @Test
    public void guideListLoadsTheNextPageAtTheEnd() throws Exception {
        TipHomeActivity tips = Robolectric.buildActivity(TipHomeActivity.class, new Intent().putExtra("albumId", 1396)).setup().get();
        ListView rows = tips.findViewById(R.id.listContent);
        waitFor(() -> rows.getChildCount() > 0);
        // 320 and 340 are twice 160 and 170: the first page fills the list, and the last 10 guides
        // add 20 rows.
        assertEquals(320, rows.getCount());
        // Selecting the last row brings the end of the list into view, which asks for the next
        // page.
        rows.setSelection(319);
        waitFor(() -> rows.getCount() == 340);
    }
}
