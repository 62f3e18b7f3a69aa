/*
 * Swaps a loading indicator and a content view: true hides the bar and shows the content, and
 * false does the reverse.
 */
package com.qg.craft.maps.layouts.utils;

import android.view.View;

public class UIUtil {

    public static void setUIOk(Boolean isOk,View bar, View content){
        if(isOk){
            bar.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }else{
            bar.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
        }
    }
}
