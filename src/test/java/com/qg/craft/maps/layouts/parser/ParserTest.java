/*
 * Checks that PhotoParser, AlbumParser and CategoryPaser return the expected photos, albums and
 * categories. It also checks that votes, favorites and downloads change what later calls in the
 * same test return. The helpers ids and albumNames reduce result lists to plain lists, so the
 * assertions compare order as well as content. Device keys d1 and d2 keep per-device vote and
 * favorite state apart, so the assertions in a test depend on running in the order written. The
 * last test stops the api field of AppTest and starts it again in a finally block.
 */
package com.qg.craft.maps.layouts.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qg.craft.maps.AppTest;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Album;
import com.qg.craft.maps.layouts.models.Photo;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class ParserTest extends AppTest {
    static List<Integer> ids(List<Photo> photos) {
        return photos.stream().map(p -> p.id).collect(Collectors.toList());
    }

    static List<String> albumNames(List<Album> albums) {
        return albums.stream().map(a -> a.name).collect(Collectors.toList());
    }

    @Test
    public void photoCallsAnswerFromTheData() {
        assertEquals(List.of(8, 7, 6), ids(PhotoParser.getListPhotoAll(1, 0, 10, 1001, 82)));
        assertEquals(List.of(22, 21), ids(PhotoParser.getListPhotoAll(1, 1, 2, 0, 85)));
        // These two calls share 0 and 82 but have first arguments 4 and 3, and they expect
        // different orders: 10, 6 against 9, 6, 7, 10, 12.
        assertEquals(List.of(10, 6), ids(PhotoParser.getListPhotoAll(4, 0, 2, 0, 82)));
        assertEquals(List.of(9, 6, 7, 10, 12), ids(PhotoParser.getListPhotoAll(3, 0, 5, 0, 82)));
        assertEquals(List.of(25, 26), ids(PhotoParser.getListPhotoByAlbum(1395)));
        assertEquals(List.of(35, 36), ids(PhotoParser.getListPhotosAuto(16, 86, 313)));
        assertEquals(List.of(19), ids(PhotoParser.getListPhotosSearch("princess", 0, 10, 15)));

        // Only the size and the absence of photo 13 itself are checked, not which three photos
        // come back.
        List<Photo> similar = PhotoParser.getListPhotoRandom(13, 0, 83, 5);
        assertEquals(3, similar.size());
        assertFalse(ids(similar).contains(13));

        APIResponse rs = PhotoParser.getPhotoById(26, "d1");
        assertTrue(rs.Success);
        assertEquals("Enable experiments", rs.Photo.name);
        // prevId 25 and nextId 0 match the album order 25, 26 asserted above: photo 26 has a photo
        // before it and none after it.
        assertEquals(25, rs.prevId);
        assertEquals(0, rs.nextId);
        assertEquals(161, rs.Photo.viewCount);
        assertFalse(PhotoParser.getPhotoById(9999, "d1").Success);

        // Voting twice with d1 toggles the vote: the first call gives isVote true, and the call
        // after the d2 checks gives false; d2 never sees d1's vote.
        assertTrue(PhotoParser.votePhoto(26, "d1").isVote);
        assertTrue(PhotoParser.getPhotoById(26, "d1").isVote);
        assertFalse(PhotoParser.getPhotoById(26, "d2").isVote);
        assertEquals(64, PhotoParser.getPhotoById(26, "d2").Photo.voteCount);
        assertFalse(PhotoParser.votePhoto(26, "d1").isVote);

        assertTrue(PhotoParser.favoritePhoto(26, "d1").isFavorite);
        assertTrue(PhotoParser.favoritePhoto(13, "d1").isFavorite);
        // With a last argument of 0 both d1 favorites come back, 13 then 26; 16 keeps only 26, and
        // the category call with 83, the value used with photo 13 above, keeps only 13.
        assertEquals(List.of(13, 26), ids(PhotoParser.getListPhotosFavorites("d1", 0, 10, 0)));
        assertEquals(List.of(26), ids(PhotoParser.getListPhotosFavorites("d1", 0, 10, 16)));
        assertEquals(List.of(13), ids(PhotoParser.getListPhotosFavoritesByCat("d1", 0, 10, 83)));
        assertTrue(PhotoParser.getListPhotosFavoritesByCat("d2", 0, 10, 0).isEmpty());

        // downCount is read after updateDownload, so 293 is the count after this download.
        assertTrue(PhotoParser.updateDownload(13).Success);
        assertEquals(293, PhotoParser.getPhotoById(13, "d1").Photo.downCount);
    }

    @Test
    public void albumAndCategoryCallsAnswerFromTheData() {
        assertEquals(List.of("Boy Skins", "Girl Skins"), albumNames(AlbumParser.getListAlbumByCatId(84)));
        // With paging arguments 1, 1, only the second of category 84's two albums, Girl Skins, is
        // returned.
        assertEquals(List.of("Girl Skins"), albumNames(AlbumParser.getListAlbumByCatIdPaging(84, 1, 1)));
        assertEquals(List.of(1399, 1398), AlbumParser.getListAlbumAll(1, 0, 2).stream().map(a -> a.id).collect(Collectors.toList()));
        // The lower-case query hd matches HD Packs.
        assertEquals(List.of("HD Packs"), albumNames(AlbumParser.getListAlbumSearch("hd", 0, 10)));

        APIResponse rs = AlbumParser.getAlbumDetailsById(1001, "d1");
        assertEquals("Adventure Maps", rs.Album.name);
        assertFalse(rs.isFavorite);
        assertTrue(AlbumParser.voteAlbum(1001, "d1").isVote);
        assertTrue(AlbumParser.favoriteAlbum(1001, "d1").isFavorite);
        assertTrue(AlbumParser.getAlbumDetailsById(1001, "d1").isFavorite);
        assertEquals(List.of("Adventure Maps"), albumNames(AlbumParser.getListAlbumFavorites("d1", 0, 10)));
        // An unknown album id still gets a response, with Success false; null comes only when the
        // call itself fails, as the last test shows.
        assertFalse(AlbumParser.getAlbumDetailsById(5, "d1").Success);

        assertEquals(List.of("Maps", "Mods", "Skins", "Texture Packs", "Install Guide"),
                CategoryPaser.getListCategories().stream().map(c -> c.name).collect(Collectors.toList()));
    }

    @Test
    public void failedCallsGiveEmptyListsAndNull() throws Exception {
        // With the api stopped, list calls must return empty lists and single lookups must return
        // null; startApi in finally restarts it even when an assertion fails, so the tests that
        // follow still have it.
        api.stop();
        try {
            assertTrue(PhotoParser.getListPhotoAll(1, 0, 10, 0, 82).isEmpty());
            assertTrue(PhotoParser.getListPhotosFavoritesByCat("d1", 0, 10, 82).isEmpty());
            assertTrue(AlbumParser.getListAlbumByCatId(82).isEmpty());
            assertTrue(CategoryPaser.getListCategories().isEmpty());
            assertNull(PhotoParser.getPhotoById(6, "d1"));
            assertNull(PhotoParser.votePhoto(6, "d1"));
            assertNull(AlbumParser.getAlbumDetailsById(1001, "d1"));
        } finally {
            startApi();
        }
    }
}
