/*
 * Checks that the game screen keeps its loading image over a hidden web view until the page loads,
 * then swaps the two.
 */
package com.solmera.wdxsy.meta;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evrimex.dev.AppDriver;
import com.magicgames.chzmb.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsLoadingImageUntilTheGamePageHasLoaded() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View loading = activity.findViewById(R.id.iv_dm);
        WebView webView = activity.findViewById(R.id.wb);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        // The page is requested from the app's bundled assets at start.
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());

        // Finishing the page loads under the decor view is what hides the loading image and shows
        // the web view.
        AppDriver.loadPages(activity.getWindow().getDecorView());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
