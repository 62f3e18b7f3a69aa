/*
 * Renders every launcher screen of the app for a look by eye, with no assertions. The ApiServer
 * comes up first so loads begun during setup can reach it. Each activity is then built through its
 * lifecycle and given time for those loads. Its title and visible texts are printed, and it is
 * drawn to a PNG. NATIVE graphics mode is what makes draw put real pixels into the bitmap.
 */
package com.qg.craft.maps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apistub.ApiServer;

/**
 * Starts the app in its host: the API stand-in, then each launcher activity the manifest declares;
 * prints what each screen shows and writes a PNG of it under target/screens. Run with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.start();
        // setPackage keeps the query to this app's own manifest entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            // 60 rounds of idling the main looper and sleeping 50 ms give background work about 3
            // s of real time, and each idle delivers what that work has posted back.
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Each launcher activity must be an AppCompatActivity whose support action bar is set,
            // as CommonActivity does in onCreate.
            System.out.println("== " + type.getSimpleName() + ": " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            View root = activity.getWindow().getDecorView().getRootView();
            print(root);
            // The qualifiers give a 360×640 dp screen at xhdpi's 2× scale, that is 720×1280 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + type.getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   wrote " + png);
        }
        api.stop();
    }

    /**
     * Walks the tree depth first, skipping any view that is not VISIBLE or has no on-screen area,
     * together with its whole subtree, and skipping empty texts.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
