/*
 * Checks rules that need no server. One is when LazyPagingRecycleScrollListener raises its load
 * flag, driven by a layout manager whose counts the test sets by hand. The other is what Keys and
 * Photo build from ids and names.
 */
package com.qg.craft.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;

import com.qg.craft.maps.layouts.models.Photo;
import com.qg.craft.maps.layouts.utils.Keys;
import com.qg.craft.maps.layouts.utils.LazyPagingRecycleScrollListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Its overrides return plain fields, so a test moves the visible window by assigning them,
     * with no layout at all; the defaults show items 28 to 35 of 40.
     */
    static class Manager extends LinearLayoutManager {
        int children = 8, items = 40, first = 28;

        Manager() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public int getChildCount() {
            return children;
        }

        @Override
        public int getItemCount() {
            return items;
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return first;
        }
    }

    @Test
    public void pagingFlagRisesNearTheEndOfAFullListAndClearsOnceItGrows() {
        // 9 items against a page size of 10 is short of a full page.
        List<Integer> list = new ArrayList<>(Collections.nCopies(9, 0));
        Manager manager = new Manager();
        LazyPagingRecycleScrollListener listener = new LazyPagingRecycleScrollListener(list, 10, manager);
        listener.onScrolled(null, 0, 5);
        assertFalse("a list short of a page has no more", listener.isLoadAvaiable);
        list.add(0);
        // A negative dy, scrolling up, leaves the flag down even with a full page.
        listener.onScrolled(null, 0, -5);
        assertFalse("scrolling up", listener.isLoadAvaiable);
        // First 20 with 8 shown ends at item 27, 12 short of the last, too far from the end.
        manager.first = 20;
        listener.onScrolled(null, 0, 5);
        assertFalse("far from the end", listener.isLoadAvaiable);
        manager.first = 28;
        // First 28 with 8 shown reaches item 35 of 40, close enough to raise the flag.
        listener.onScrolled(null, 0, 5);
        assertTrue(listener.isLoadAvaiable);
        // The item count growing to 80 is what clears the flag again.
        manager.items = 80;
        listener.onScrolled(null, 0, 5);
        assertFalse("the next page arrived", listener.isLoadAvaiable);
    }

    @Test
    public void keysNameCategoriesAndBuildPaths() {
        assertEquals("Map", Keys.getCatNamebyId(82));
        assertEquals("Mod", Keys.getCatNamebyId(83));
        assertEquals("Skin", Keys.getCatNamebyId(84));
        assertEquals("Texture Pack", Keys.getCatNamebyId(85));
        assertEquals("Install Guide", Keys.getCatNamebyId(86));
        // An id with no name of its own, such as 7, gets Map.
        assertEquals("Map", Keys.getCatNamebyId(7));
        // The folder is the base plus Resource/FileUploads/Photos/Albums/{albumId}/, and the
        // download path passes albumId and fileName as query parameters.
        assertEquals("http://api.example/Resource/FileUploads/Photos/Albums/7/", Keys.getFolderPhoto(7));
        assertEquals("http://api.example/photoapi/downFile?albumId=3&fileName=a.png", Keys.getUrlFileDownload(3, "a.png"));
        Photo photo = new Photo();
        photo.name = "Bridge";
        photo.categoryId = 85;
        // The category name goes in brackets before the item name.
        assertEquals("[Texture Pack]: Bridge", photo.getNameWithCat());
    }
}
