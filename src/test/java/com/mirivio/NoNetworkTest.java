/*
 * Checks the main screen's no-network state. With no active network it shows the retry view
 * instead of the web content; tapping the retry view after Wi-Fi returns swaps them back and loads
 * the index with net=NET_WIFI, and a connectivity broadcast after the network is lost swaps them
 * again. Several button presses, on both screens, carry no assertion, so they only have to
 * complete without throwing while offline.
 */
package com.mirivio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.mirivio.activity.MainActivity;
import com.mirivio.activity.MainActivity2;
import com.mirivio.constant.NetState;
import com.mirivio.util.NetWorkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

    @Test
    public void noNetworkShowsRetryViewAndLostConnectionSwitchesToIt() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info is what NetWorkUtil reports as NET_NO.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NetState.NET_NO, NetWorkUtil.getNetworkType(app));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View noNet = activity.findViewById(R.id.ll_no_net);
        View web = activity.findViewById(R.id.rl_web_content);
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        // With no network these clicks must simply not throw.
        activity.findViewById(R.id.ibt_back).performClick();
        activity.findViewById(R.id.tv_main).performClick();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Tapping the retry view checks the network again.
        noNet.performClick();
        assertEquals(View.GONE, noNet.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        WebView webview = activity.findViewById(R.id.webview);
        // app=0 here, with no packages installed.
        assertEquals("https://www.recommend.example/mpMobile.aspx?net=NET_WIFI&app=0",
                shadowOf(webview).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(null);
        // The receiver runs on the main looper, which is idled before the views are checked.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // The second screen's buttons are pressed offline too, again with no assertion.
        MainActivity2 second = Robolectric.buildActivity(MainActivity2.class).setup().get();
        second.findViewById(R.id.ibt_back).performClick();
        second.findViewById(R.id.tv_main).performClick();
    }
}
