/*
 * Collects static settings and helpers that build server URLs from Domain: an album's photo folder
 * and a file download link with an encoded file name. It also returns a device identifier and maps
 * fixed category ids to labels.
 */
package com.qg.craft.maps.layouts.utils;

import android.content.Context;
import android.net.Uri;

public class Keys {
    public static final Boolean isDebug=false;
    public static final boolean isADS=true;
    
    public static final String Domain="http://api.example";
    public static final String Folder_Name_ImgAlbum=Domain+"/Resource/FileUploads/Photos/Albums/";
    /**
     * Example: album 7 gives Folder_Name_ImgAlbum followed by "7/", and callers append a picture
     * file name to that.
     */
    public static String getFolderPhoto(int albumId) {
        return Folder_Name_ImgAlbum+albumId+"/";
        
    }
    
    public static final String DevName="Demo+Apps";

    public static String getDeviceNumber(Context ctx) {
        // Returns the string form of the UUID that DeviceUuidFactory produces for this context.
        DeviceUuidFactory uuid = new DeviceUuidFactory(ctx);
        return uuid.getDeviceUuid().toString();
    }

    /**
     * Example: albumId 3 and "a b.png" give Domain + "/photoapi/downFile?albumId=3&fileName=a%20b.png".
     */
    public static String getUrlFileDownload(int albumId, String fileName) {
        String queryString = "?albumId=" + albumId + "&fileName="+ Uri.encode(fileName);
        String url= Keys.Domain+ "/photoapi/downFile" + queryString;
        return url;
    }
    public static final int Max_Page_Scroll = 160;
    /**
     * Ids 82 to 86 each get their own label; every other id, including 0 or a negative one, falls
     * back to "Map", the same label as 82.
     */
    public static String getCatNamebyId(int cid) {
        if (cid == 82) {
            return "Map";
        }
        if (cid == 83) {
            return "Mod";
        }
        if (cid == 84) {
            return "Skin";
        }
        if (cid == 85) {
            return "Texture Pack";
        }
        if (cid == 86) {
            return "Install Guide";
        }
        return "Map";
    }

}
