// Stand-in for the content API server (http://api.example), which can't be had: an HTTP server on
// 127.0.0.1 that answers every endpoint the app's parsers call from a JSON data file (path: the
// system property api.data, default stubs/api/data/api.json; pictures and download files in
// files/<albumId>/ beside it). It keeps per-device votes and favourites, views and downloads for
// its life. The app reaches it through the JVM's standard proxy setting, which start() sets.
package apistub;

import com.google.gson.Gson;
import com.qg.craft.maps.layouts.models.APIResponse;
import com.qg.craft.maps.layouts.models.Album;
import com.qg.craft.maps.layouts.models.Category;
import com.qg.craft.maps.layouts.models.Photo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

public class ApiServer {
    /** The data file's shape. */
    static class Data {
        List<Category> categories = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<Photo> photos = new ArrayList<>();
    }

    final Gson gson = new Gson();
    final Data data;
    final File files;
    final Map<String, Set<Integer>> photoVotes = new HashMap<>(), photoFavorites = new HashMap<>();
    final Map<String, Set<Integer>> albumVotes = new HashMap<>(), albumFavorites = new HashMap<>();
    HttpServer server;

    public ApiServer(File dataFile) throws IOException {
        try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        }
        files = new File(dataFile.getParentFile(), "files");
    }

    /** Starts the server from the data file that api.data names and points the JVM's proxy at it. */
    public static ApiServer start() throws IOException {
        ApiServer api = new ApiServer(new File(System.getProperty("api.data", "stubs/api/data/api.json")));
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.server.createContext("/", api::handle);
        api.server.setExecutor(Executors.newCachedThreadPool());
        api.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + api.server.getAddress().getPort());
        return api;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
            try (InputStream body = ex.getRequestBody()) {
                q.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/Resource/FileUploads/Photos/Albums/")) {
                sendFile(ex, new File(files, path.substring("/Resource/FileUploads/Photos/Albums/".length())));
            } else if (path.equalsIgnoreCase("/photoapi/downFile")) {
                sendFile(ex, new File(files, q.get("albumId") + "/" + q.get("fileName")));
            } else if (path.startsWith("/PhotoApi/")) {
                APIResponse rs = answer(path.substring("/PhotoApi/".length()), q);
                if (rs == null) send(ex, 404, new byte[0]);
                else send(ex, 200, gson.toJson(rs).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    synchronized APIResponse answer(String method, Map<String, String> q) {
        APIResponse rs = new APIResponse();
        rs.Success = true;
        String device = q.get("deviseNumber");
        switch (method) {
            case "getListPhotoByAll":
                rs.PhotoList = page(sorted(photos(p -> (num(q, "albumId") == 0 || p.albumId == num(q, "albumId"))
                        && (num(q, "categoryId") == 0 || p.categoryId == num(q, "categoryId"))), num(q, "sortType")), q);
                break;
            case "getListPhotosFavoritesByCat":
                rs.PhotoList = page(photos(p -> has(photoFavorites, device, p.id)
                        && (num(q, "catId") == 0 || p.categoryId == num(q, "catId"))), q);
                break;
            case "getListPhotosFavorites":
                rs.PhotoList = page(photos(p -> has(photoFavorites, device, p.id)
                        && (num(q, "catTypeId") == 0 || p.parentId == num(q, "catTypeId"))), q);
                break;
            case "getListPhotoRandoms":
                List<Photo> others = photos(p -> p.id != num(q, "photoId")
                        && (num(q, "albumId") == 0 || p.albumId == num(q, "albumId"))
                        && (num(q, "catId") == 0 || p.categoryId == num(q, "catId")));
                Collections.shuffle(others);
                rs.PhotoList = others.subList(0, Math.min(num(q, "top"), others.size()));
                break;
            case "getListPhotosAutoComplete":
                rs.PhotoList = photos(p -> (num(q, "catTypeId") == 0 || p.parentId == num(q, "catTypeId"))
                        && (num(q, "categoryId") == 0 || p.categoryId == num(q, "categoryId"))
                        && (num(q, "albumId") == 0 || p.albumId == num(q, "albumId")));
                break;
            case "getLisPhotosSearch":
                rs.PhotoList = page(photos(p -> matches(q.get("text"), p.name, p.des)
                        && (num(q, "catTypeId") == 0 || p.parentId == num(q, "catTypeId"))), q);
                break;
            case "getListPhotoByAlbumId":
                rs.PhotoList = photos(p -> p.albumId == num(q, "albumId"));
                break;
            case "getPhotoById":
                Photo photo = photo(num(q, "photoId"));
                if (photo == null) return failure("photo not found");
                photo.viewCount++;
                List<Photo> album = photos(p -> p.albumId == photo.albumId);
                int at = album.indexOf(photo);
                rs.Photo = photo;
                rs.prevId = at > 0 ? album.get(at - 1).id : 0;
                rs.nextId = at < album.size() - 1 ? album.get(at + 1).id : 0;
                rs.isVote = has(photoVotes, device, photo.id);
                rs.isFavorite = has(photoFavorites, device, photo.id);
                break;
            case "votePhoto":
                Photo voted = photo(num(q, "photoId"));
                if (voted == null) return failure("photo not found");
                rs.isVote = toggle(photoVotes, device, voted.id);
                voted.voteCount += rs.isVote ? 1 : -1;
                break;
            case "favoritePhoto":
                if (photo(num(q, "photoId")) == null) return failure("photo not found");
                rs.isFavorite = toggle(photoFavorites, device, num(q, "photoId"));
                break;
            case "updateDownload":
                Photo downloaded = photo(num(q, "photoId"));
                if (downloaded == null) return failure("photo not found");
                downloaded.downCount++;
                break;
            case "getListAlbumsByCatId":
                rs.AlbumList = albums(a -> a.categoryId == num(q, "catId"));
                break;
            case "getListAlbumByAll":
                rs.AlbumList = page(sortedAlbums(albums(a -> true), num(q, "sortType")), q);
                break;
            case "getListAlbumFavorites":
                rs.AlbumList = page(albums(a -> has(albumFavorites, device, a.id)), q);
                break;
            case "getListAlbumsByCatIdPaging":
                rs.AlbumList = page(albums(a -> a.categoryId == num(q, "catId")), q);
                break;
            case "getListsAlbumSearch":
                rs.AlbumList = page(albums(a -> matches(q.get("text"), a.name, a.des)), q);
                break;
            case "getAlbumById":
                Album a = album(num(q, "albumId"));
                if (a == null) return failure("album not found");
                a.viewCount++;
                rs.Album = a;
                rs.isVote = has(albumVotes, device, a.id);
                rs.isFavorite = has(albumFavorites, device, a.id);
                break;
            case "voteAlbum":
                Album votedAlbum = album(num(q, "albumId"));
                if (votedAlbum == null) return failure("album not found");
                rs.isVote = toggle(albumVotes, device, votedAlbum.id);
                votedAlbum.voteCount += rs.isVote ? 1 : -1;
                break;
            case "favoriteAlbum":
                if (album(num(q, "albumId")) == null) return failure("album not found");
                rs.isFavorite = toggle(albumFavorites, device, num(q, "albumId"));
                break;
            case "getListCategories":
                rs.CatList = data.categories.stream().filter(c -> c.parentId == num(q, "parentId")).collect(Collectors.toList());
                break;
            default:
                return null;
        }
        return rs;
    }

    static APIResponse failure(String error) {
        APIResponse rs = new APIResponse();
        rs.errors = error;
        return rs;
    }

    List<Photo> photos(Predicate<Photo> filter) {
        return data.photos.stream().filter(filter).collect(Collectors.toList());
    }

    List<Album> albums(Predicate<Album> filter) {
        return data.albums.stream().filter(filter).collect(Collectors.toList());
    }

    Photo photo(int id) {
        return photos(p -> p.id == id).stream().findFirst().orElse(null);
    }

    Album album(int id) {
        return albums(a -> a.id == id).stream().findFirst().orElse(null);
    }

    /** sortType 3 most viewed, 4 most liked, 5 most downloaded, anything else newest first. */
    static List<Photo> sorted(List<Photo> list, int sortType) {
        ToIntFunction<Photo> key = sortType == 3 ? p -> p.viewCount : sortType == 4 ? p -> p.voteCount
                : sortType == 5 ? p -> p.downCount : p -> p.id;
        list.sort(Comparator.comparingInt(key).reversed());
        return list;
    }

    /** As for photos; albums have no downloads, so 5 ranks by photo count. */
    static List<Album> sortedAlbums(List<Album> list, int sortType) {
        ToIntFunction<Album> key = sortType == 3 ? a -> a.viewCount : sortType == 4 ? a -> a.voteCount
                : sortType == 5 ? a -> a.photoCount : a -> a.id;
        list.sort(Comparator.comparingInt(key).reversed());
        return list;
    }

    /** Zero-based page pageIndex of pageSize items. */
    static <T> List<T> page(List<T> list, Map<String, String> q) {
        int size = num(q, "pageSize"), from = num(q, "pageIndex") * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static boolean matches(String text, String... fields) {
        for (String f : fields)
            if (text != null && f != null && f.toLowerCase().contains(text.toLowerCase())) return true;
        return false;
    }

    static boolean has(Map<String, Set<Integer>> marks, String device, int id) {
        return marks.getOrDefault(device, Collections.emptySet()).contains(id);
    }

    static boolean toggle(Map<String, Set<Integer>> marks, String device, int id) {
        Set<Integer> set = marks.computeIfAbsent(device, d -> new HashSet<>());
        if (set.remove(id)) return false;
        set.add(id);
        return true;
    }

    static int num(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(q.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> parse(String form) {
        Map<String, String> q = new HashMap<>();
        if (form == null || form.isEmpty()) return q;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void sendFile(HttpExchange ex, File file) throws IOException {
        if (file.isFile()) send(ex, 200, Files.readAllBytes(file.toPath()));
        else send(ex, 404, new byte[0]);
    }

    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
