/*
 * Robolectric tests for GalleryActivity and FullScreenViewActivity. GalleryStandIn.start runs a
 * local gallery server and routes the JVM's HTTP through it as a proxy. waitFor idles the main
 * looper while image lists and bitmaps load on other threads. The failure tests cover two cases:
 * no active network, and a proxy port with nothing listening.
 */
package ir.cyrenex.km;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ir.cyrenex.km.activities.FullScreenViewActivity;
import ir.cyrenex.km.activities.GalleryActivity;

import static ir.cyrenex.km.GalleryStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the gallery grid from the stand-in server, one image full screen, and the failures.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void galleryShowsTheServersImagesAndOpensOneFullScreen() throws Exception {
        // The server must be stopped in the finally block, because the proxy system properties
        // stay set for the rest of the JVM.
        HttpServer server = GalleryStandIn.start();
        try {
            // visible() attaches the window before the grid and its images are fetched.
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
            final GridView grid = gallery.findViewById(R.id.grid_view);
            // The adapter is set only after the fetch returns. waitFor polls every 25 ms for up to
            // 400 rounds, about 10 seconds, and idles the looper each time.
            waitFor(() -> grid.getAdapter() != null);
            // The server lists three images.
            assertEquals(3, grid.getAdapter().getCount());
            final ImageView cell = (ImageView) grid.getAdapter().getView(1, null, grid);
            // Cell images load asynchronously, so the test waits for a drawable before clicking.
            waitFor(() -> cell.getDrawable() != null);

            grid.performItemClick(cell, 1, 1);
            Intent full = shadowOf(gallery).getNextStartedActivity();
            // Position 1 maps to the second image, b.png, and its full URL travels in
            // "selectedImage".
            assertEquals("http://gallery-host.example/APK/b.png", full.getStringExtra("selectedImage"));
            FullScreenViewActivity image = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().visible().get();
            // The full-screen activity's content root has the ImageView as its first child.
            final ImageView view = (ImageView) ((android.view.ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
            waitFor(() -> view.getDrawable() != null);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void noNetworkClosesWithAToast() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen show a toast and finish during setup, before any
        // fetch starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals("لطفا اتصال خود را به شبکه بررسی نمایید", ShadowToast.getTextOfLatestToast());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void failedFetchClosesWithAToast() throws Exception {
        // Starting and then stopping the server leaves the proxy properties pointing at a port
        // with nothing listening, so the fetch fails.
        GalleryStandIn.start().stop(0); // the proxy now points at a closed port
        final GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The failure is reported from the fetch's thread, so the test waits until the activity is
        // finishing before it checks the toast.
        waitFor(gallery::isFinishing);
        assertEquals("در حال حاظر ارتباط با سامانه مختل میباشد", ShadowToast.getTextOfLatestToast());
    }
}
