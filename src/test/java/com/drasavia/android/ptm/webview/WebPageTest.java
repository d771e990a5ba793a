/*
 * Tests that WebActivity loads the URL it is given through WebFragment.createArguments and serves
 * the page's JavaScript bridge, with the test's App router collecting the links it claims. Bridge
 * messages are fed in through call, which posts them as the page would and then runs the main
 * looper, so each assertion sees the message's effect on the title bar, clipboard, started
 * activities or activity state. The view helpers hasText and find search the decor tree for a
 * TextView by its exact text.
 */
package com.drasavia.android.ptm.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drasavia.android.ptm.base.TestDelegateApp;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.WebViewRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The in-app web page: the stand-in's page is loaded, its bridge calls act on the title bar,
 * clipboard and activity, and app links go to the deep-link router.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebPageTest.App.class)
public class WebPageTest {

    /** The test application with a router that keeps the links it is given. */
    public static class App extends TestDelegateApp {
        /**
         * Links handed to handleUrl or openUrl, in arrival order; the list belongs to this
         * application instance, so each test starts with it empty.
         */
        final List<String> routed = new ArrayList<>();

        @Override
        public DeepLinkRouter getDeepLinkRouter() {
            // Every call builds a new router, but all of them add to the same routed list of this
            // App.
            return new DeepLinkRouter() {
                public Uri buildUrl(String path, Map<String, String> parameters) {
                    return Uri.parse(path);
                }

                public boolean canHandle(String url) {
                    return url.startsWith("jlb://");
                }

                public void handleUrl(String url, Context context) {
                    routed.add(url);
                }

                // Claimed links are recorded and reported as handled with true; any other link
                // returns false and is left to the caller.
                public boolean openUrl(Context context, String url) {
                    if (canHandle(url)) {
                        routed.add(url);
                        return true;
                    }
                    return false;
                }
            };
        }
    }

    @Test
    public void pageLoadsAndBridgeCallsAct() throws Exception {
        // The page comes from the API server that ImTestSupport.servers() returns, addressed by
        // its port on the loopback address.
        String url = "http://127.0.0.1:" + ImTestSupport.servers().api.getPort() + "/staticPages/app/help.html";
        // Reading the page over HTTP first proves that the served page really calls
        // jlbBridge.postMessage, the call the later bridge messages imitate.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("jlbBridge.postMessage"));
        }
        Intent intent = new Intent().putExtras(WebFragment.createArguments(url));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is taken as the first child of the web_view_container view; the casts fail
        // if that layout changes.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(WebViewRes.WebViewIds.web_view_container)).getChildAt(0);
        ShadowWebView web = shadowOf(webView);
        // ShadowWebView records loadUrl calls, so the page URL must reach the WebView unchanged.
        assertEquals(url, web.getLastLoadedUrl());

        // propsTitle sets the title and a right-hand action label, and both must then be shown
        // somewhere in the window.
        call(web, "propsTitle", "{\"title\":\"帮助\",\"titleRight\":\"分享\"}");
        assertTrue(hasText(activity.getWindow().getDecorView(), "帮助"));
        TextView right = find(activity.getWindow().getDecorView(), "分享");
        right.performClick();
        // A tap on the right-hand label makes the page run window.jsRightAction through a
        // javascript: URL load.
        assertEquals("javascript:window.jsRightAction()", web.getLastLoadedUrl());

        call(web, "clearPropsTitle", "{}");
        // After clearPropsTitle, no TextView in the window shows the right-hand label.
        assertTrue(find(activity.getWindow().getDecorView(), "分享") == null);

        call(web, "copy", "{\"copyValue\":\"abc\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // These two answers go back to the page through evaluateJavascript, and the shadow keeps
        // only the latest script, so each one is checked straight after its call.
        call(web, "getBridgeInfo", "{}");
        assertTrue(web.getLastEvaluatedJavascript().contains("LitterCarp"));
        call(web, "getAppVersion", "{}");
        assertTrue(web.getLastEvaluatedJavascript().contains("appVersion"));

        call(web, "makePhoneCall", "{\"phoneNumber\":\"10086\"}");
        // getNextStartedActivity returns the next intent Robolectric recorded, here the dial
        // intent with the number as a tel: URI.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals("tel:10086", dial.getDataString());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "jlb://zhike-teacher/upload/tasks"));
        assertEquals("jlb://zhike-teacher/upload/tasks", ((App) activity.getApplication()).routed.get(0));

        call(web, "close", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotatingAndClosingKeepOnePage() throws Exception {
        String url = "http://127.0.0.1:" + ImTestSupport.servers().api.getPort() + "/staticPages/app/help.html";
        Intent intent = new Intent().putExtras(WebFragment.createArguments(url));
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        // recreate destroys and rebuilds the activity as a rotation does; the count of WebFragment
        // instances afterwards must be exactly 1.
        controller.recreate();
        int pages = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof WebFragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
        controller.pause().stop().destroy();
    }

    @Test
    public void urlArgsWithoutValueAddNoSeparator() throws Exception {
        String url = "http://127.0.0.1:" + ImTestSupport.servers().api.getPort() + "/staticPages/app/help.html";
        Bundle args = new Bundle();
        args.putString("childId", "7");
        // childId is "7" and classId is null; the expected URL "help.html?childId=7" shows that
        // the null argument adds neither its name nor an "&".
        args.putString("classId", null);
        Intent intent = new Intent().putExtras(WebFragment.createArguments(url, args, null));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(WebViewRes.WebViewIds.web_view_container)).getChildAt(0);
        assertEquals(url + "?childId=7", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void handlersRegisteredWhenTheWebViewIsReadyAnswer() throws Exception {
        String url = "http://127.0.0.1:" + ImTestSupport.servers().api.getPort() + "/staticPages/app/help.html";
        Intent intent = new Intent().putExtras(WebFragment.createArguments(url));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebFragment page = (WebFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WebFragment).findFirst().get();
        List<String> heard = new ArrayList<>();
        // page serves as both delegate arguments, and "ping" is registered only from
        // onWebViewReady, so the message reaches it only if that callback has run by the time the
        // view exists.
        WebViewDelegate delegate = new WebViewDelegate(page, page) {
            @Override
            public void onWebViewReady() {
                registerHandler("ping", (method, message, callback) -> heard.add(method));
            }
        };
        delegate.setAutoLoad(false);
        View view = delegate.createView(activity.getLayoutInflater(), null, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        delegate.onViewCreated(view, null);
        WebView webView = (WebView) ((ViewGroup) view.findViewById(WebViewRes.WebViewIds.web_view_container)).getChildAt(0);
        // Exactly one "ping" must reach the handler; heard holds the method names the handler got.
        call(shadowOf(webView), "ping", "{}");
        assertEquals(List.of("ping"), heard);
    }

    /**
     * Looks up the object registered as "jlbBridge" and calls its postMessage(method, json, "1")
     * by reflection, using "1" as the third argument every time; setAccessible lets the call work
     * even when that class is not public. Idling the main looper afterwards runs the work the
     * message posted, so the caller can assert on it at once.
     */
    private static void call(ShadowWebView web, String method, String json) throws Exception {
        Object bridge = web.getJavascriptInterface("jlbBridge");
        java.lang.reflect.Method post = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        post.setAccessible(true);
        post.invoke(bridge, method, json, "1");
        ShadowLooper.idleMainLooper();
    }

    private static boolean hasText(View view, String text) {
        return find(view, text) != null;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
