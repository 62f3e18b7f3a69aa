// Stand-in for com.gvdoor.lib.helper.ImageLoaderConfig, a library that no registry serves: sets up
// the served universal-image-loader once and builds display options with a placeholder.
package com.gvdoor.lib.helper;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderConfig {
    public static ImageLoader getInstane(Context ctx, boolean isCache) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(isCache).cacheOnDisk(isCache).build();
            loader.init(new ImageLoaderConfiguration.Builder(ctx.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
        return loader;
    }

    public static DisplayImageOptions getOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
