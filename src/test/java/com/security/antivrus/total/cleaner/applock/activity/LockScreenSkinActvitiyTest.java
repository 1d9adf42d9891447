package com.security.antivrus.total.cleaner.applock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.activity.LockScreenActivity;
import com.security.antivrus.total.cleaner.applock.util.ConfigPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSkinActvitiyTest {
    private LockScreenSkinActvitiy activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // Started before the activity is built, so the activity's theme fetch has a server to
        // reach.
        loopback.LoopbackServer.ensureStarted();
        activity = Robolectric.buildActivity(LockScreenSkinActvitiy.class).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.rv_lock);
    }

    /** Runs the main looper until the grid shows the server's list (the default plus 3 themes). */
    private void awaitThemes() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 s. Sleeping lets the fetch finish, and idling
        // delivers its result.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 4); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, list.getAdapter().getItemCount());
        // Without measure and layout, findViewHolderForAdapterPosition returns null. 480 by 2000
        // leaves room for all four tiles.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
    }

    /** Swipes to refresh and runs the main looper until the spinner stops. */
    private void refresh() throws InterruptedException {
        SwipeRefreshLayout srl = (SwipeRefreshLayout) activity.findViewById(R.id.srl);
        // Sets the spinner as a swipe would, then calls the handler directly.
        srl.setRefreshing(true);
        activity.onRefresh();
        for (int i = 0; i < 200 && srl.isRefreshing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void listsTheServerThemesAndATapSelectsOne() throws Exception {
        awaitThemes();
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_lock_item).performClick();
        // The tile at position 2 is stored as theme id "2".
        assertEquals("2", ConfigPrefs.getString("SELECTED_THEME_ID", ""));
        ShadowLooper.idleMainLooper();
        // Laying out again rebinds the tiles so the check marks reflect the new choice.
        list.layout(0, 0, 480, 2000);
        assertEquals(android.view.View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_checked).getVisibility());
        assertEquals(android.view.View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_checked).getVisibility());

        // Swipe refresh fetches again and stops the spinner.
        refresh();
    }

    @Test
    public void theDefaultTileShowsNoLoadingView() throws Exception {
        awaitThemes();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pw_loading).getVisibility());
    }

    @Test
    public void anErrorPageOnRefreshKeepsTheShownThemes() throws Exception {
        awaitThemes();
        // Every request goes through a proxy that answers 500 with a plain-text page.
        final HttpServer errors = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        errors.createContext("/", exchange -> {
            byte[] page = "Internal Server Error".getBytes();
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errors.start();
        ProxySelector direct = ProxySelector.getDefault();
        // The proxy selector is process-wide, so every request, the theme server's included, goes
        // to the error server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, errors.getAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            refresh();
        } finally {
            ProxySelector.setDefault(direct);
            errors.stop(0);
        }
        // The failed refresh must leave the four shown themes in place.
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void theFirstTapOfTheSwitchTurnsTheLockScreenOn() {
        TextView label = (TextView) activity.findViewById(R.id.tv_switch);
        // The switch starts Off. The first tap turns it on and the second turns it off.
        assertEquals("Off", label.getText().toString());
        activity.findViewById(R.id.sw_enable_lockscreen).performClick();
        assertTrue(ConfigPrefs.getBoolean("isHomeScreenLock", false));
        assertEquals("On", label.getText().toString());
        activity.findViewById(R.id.sw_enable_lockscreen).performClick();
        assertFalse(ConfigPrefs.getBoolean("isHomeScreenLock", false));
    }

    @Test
    public void theChosenSkinShowsBehindThePhoneLock() throws Exception {
        awaitThemes(); // the list is cached; no skin chosen yet
        ImageView plain = (ImageView) Robolectric.buildActivity(LockScreenActivity.class).setup().get().findViewById(R.id.imageView3);
        // A GradientDrawable is the plain background shown when no skin is chosen.
        assertTrue(plain.getDrawable() instanceof GradientDrawable);

        ConfigPrefs.putString("SELECTED_THEME_ID", "2");
        ImageView themed = (ImageView) Robolectric.buildActivity(LockScreenActivity.class).setup().get().findViewById(R.id.imageView3);
        // The skin image loads asynchronously, so the test polls until the plain background is
        // replaced.
        for (int i = 0; i < 200 && themed.getDrawable() instanceof GradientDrawable; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(themed.getDrawable() instanceof GradientDrawable);
    }
}
