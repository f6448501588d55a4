/*
 * Hosts the web app in a NeonWebView and decides on every resume whether to load it, reload
 * nothing or hand a deep link to the page. startWebApp first checks connectivity: offline it shows
 * a retry dialog whose callback reruns startWebApp. Online, a view intent either loads its own URL
 * when it matches the app URL's scheme, host and port, or is passed to the page as a JavaScript
 * event once the page has loaded. Without a deep link the app URL loads only once.
 * webViewHasLoaded carries that decision across resumes and is saved with the instance state,
 * while onNewIntent swaps the intent so the next resume sees the new link.
 */
package tv.accedo.xdk.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;

import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import h.a.a_2;

import tv.accedo.xdk.app.util.NoWifiErrorDialogFragment;
import tv.accedo.xdk.app.util.WebViewUtil;
import tv.accedo.xdk.ext.device.android.shared.BaseActivity;

public class MainActivity extends BaseActivity implements NoWifiErrorDialogFragment.OnWifiErrorDialogListener {

  private final static String KEY_WEB_VIEW_HAS_LOADED = "web_view_loaded";

  /**
   * Set in onCreate and static so isAppUri can compare against it; it is null before the first
   * onCreate.
   */
  public static String APP_URL;

  public NeonWebView mWebView;
  private NoWifiErrorDialogFragment mNoWifiErrorDialogFragment;

  /**
   * Turns true as soon as loadWebView starts a load, not when the page finishes, and then routes
   * later deep links to navigate instead of a reload.
   */
  private boolean webViewHasLoaded = false;
  private BrightcoveExoPlayerVideoView mBrightcoveVideoView;

  public MainActivity() {
    super(R.layout.activity_main);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    a_2.a("Running app version: %s", BuildConfig.VERSION_NAME);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Built from the device brand; deep links are judged against this URL's scheme, host and port.
    APP_URL = WebViewUtil.generateBrandedURL("https://devices.streaming.example/{brand}/", Build.BRAND);
    mWebView = findViewById(R.id.webView);
    mBrightcoveVideoView = findViewById(R.id.brightcoveVideoView);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
    outState.putBoolean(KEY_WEB_VIEW_HAS_LOADED, webViewHasLoaded);
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    super.onRestoreInstanceState(savedInstanceState, persistentState);
    webViewHasLoaded = savedInstanceState.getBoolean(KEY_WEB_VIEW_HAS_LOADED);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on the first resume as well as later ones, so a fresh launch, a return from the
    // background and a newly delivered deep link all pass through the same logic.
    startWebApp();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The dialog exists only after an offline check; a later resume builds a new one if the device
    // is still offline.
    if (mNoWifiErrorDialogFragment != null) {
      mNoWifiErrorDialogFragment.dismiss();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mBrightcoveVideoView.getEventEmitter().off();
    NeonApp.getYouboraManager().stopTracking();
  }

  private boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo networkInfo = cm.getActiveNetworkInfo();

    // if no network is available networkInfo will be null, otherwise
    // check if we are connected.
    return networkInfo != null && networkInfo.isConnected();
  }

  private void startWebApp() {
    if (isNetworkAvailable()) {
      // Only VIEW intents count as deep links, and clearing the action below stops the same link
      // from being handled again on the next resume.
      if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
        Uri uri = getIntent().getData();
        String uriString = uri.toString();
        // The link is handled once: later resumes only keep the page loaded.
        getIntent().setAction(null);
        // The page is already running, so only the link's query values are passed on and nothing
        // is reloaded.
        if (webViewHasLoaded) {
          a_2.a("launch by deep link when app is already opened: %s", uriString);
          navigate(uri);
        } else {
          // A link for another origin is not loaded; the start page loads instead, so the web view
          // only ever opens the app's own origin.
          if (isAppUri(uri)) {
            a_2.a("launch by deep link the first time: %s", uriString);
            loadWebView(uriString);
          } else {
            a_2.a("launch from start: %s", APP_URL);
            loadWebView(APP_URL);
          }
        }
      } else {
        if (!webViewHasLoaded) {
          a_2.a("launch from start: %s", APP_URL);
          loadWebView(APP_URL);
        }
      }
    } else {
      // Retry comes back through onRetryClicked, which reruns the whole check.
      mNoWifiErrorDialogFragment = new NoWifiErrorDialogFragment();
      mNoWifiErrorDialogFragment.setContext(this);
      mNoWifiErrorDialogFragment.setOnRetryListener(this);
      mNoWifiErrorDialogFragment.show(getFragmentManager(), "WIFI_ERROR_DIALOG");
    }
  }

  private static boolean isAppUri(Uri uri) {
    Uri appUri = Uri.parse(APP_URL);
    // Scheme and host ignore case, but ports must match exactly: Android reports -1 for an absent
    // port, so a link with an explicit :443 does not match an app URL without one.
    return appUri.getScheme() != null && appUri.getScheme().equalsIgnoreCase(uri.getScheme())
        && appUri.getHost() != null && appUri.getHost().equalsIgnoreCase(uri.getHost())
        && appUri.getPort() == uri.getPort();
  }

  private void loadWebView(String url) {
    mWebView.loadUrl(url);
    webViewHasLoaded = true;
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.getSettings().setAllowFileAccess(true);
    mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    mWebView.addPlayer(new ExoPlayer(this, mBrightcoveVideoView));
    mWebView.clearCache(true);
  }

  private void navigate(Uri deeplinkUri) {
    // Absent parameters come back null and escapeForJs turns them into the text null; for
    // ?contentItemId=42 the page gets contentItemId '42' and position 'null'.
    String contentItemId = deeplinkUri.getQueryParameter("contentItemId");
    String position = deeplinkUri.getQueryParameter("position");
    a_2.a("navigate - contentItemId: " + contentItemId + ", position: " + position);
    sendContentIdToJs(contentItemId, position);
  }

  private void sendContentIdToJs(String contentItemId, String position) {
    // Both values sit inside single-quoted JS strings in the built script, which is why they pass
    // through escapeForJs first.
    mWebView.evaluateJavascript("(function() { window.dispatchEvent(new CustomEvent('neonAndroidTVDeeplink', { bubbles: true, detail: {contentItemId: '" + escapeForJs(contentItemId) + "', position: '" + escapeForJs(position) +"'}})); })();", null);
  }

  // escapes a value so it stays inside a single-quoted JS string literal
  private static String escapeForJs(String value) {
    if (value == null) {
      return "null";
    }
    // Backslashes are doubled first so the backslashes added for quotes and line breaks are not
    // doubled again; it's becomes it\'s.
    return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  private void requestChannelUpdate() {
    mWebView.evaluateJavascript("(function() { window.dispatchEvent(new CustomEvent('neonAndroidTVUpdateChannel', { bubbles: true, detail: {}})); })();", null);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only stores the intent; the link is acted on by startWebApp in the onResume that follows.
    setIntent(intent);
    a_2.a("onNewIntent");
  }

  @Override
  public void onRetryClicked() {
    // Repeats the network check and, if online, the full launch decision.
    startWebApp();
  }
}
