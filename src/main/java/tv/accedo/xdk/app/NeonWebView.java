/*
 * A web view for the app that sets a branded user agent and an error-reporting client, exposes
 * app, OS and Widevine information plus a channel update hook to JavaScript, and turns gamepad
 * analog triggers into repeating key presses. Pushing a trigger past 0.9 starts a Timer whose
 * KeyRepeatTask posts a KeyEventRunnable every 200 ms, which dispatches a down and an up event to
 * the page on the view's thread. Letting the trigger go cancels the timer. currentlyPressedKey and
 * repeatTimerPressedKey track the single key that may repeat at a time.
 */
package tv.accedo.xdk.app;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;

import tv.accedo.xdk.app.firebase.crashlytics.CrashlyticsConstant;
import tv.accedo.xdk.app.firebase.crashlytics.WebViewException;
import tv.accedo.xdk.app.preferences.UserPreferences;
import tv.accedo.xdk.app.util.WebViewUtil;
import tv.accedo.xdk.ext.device.android.shared.XDKWebView;

public class NeonWebView extends XDKWebView {

  private static final String LOG_TAG = NeonWebView.class.getSimpleName();

  /**
   * Null when no trigger is repeating; otherwise holds R2 or L2.
   */
  private Integer currentlyPressedKey = null;
  private Timer repeatTimerPressedKey = null;

  public NeonWebView(Context context) {
    super(context);
  }

  public NeonWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NeonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public void initWebView(Context context) {
    super.initWebView(context);
    getSettings().setUserAgentString(WebViewUtil.generateBrandedUserAgentString("XDKAndroidWebView/2.5.3/XDKWebView", Build.BRAND));
    setWebViewClient(new NeonWebViewClient());
  }

  @JavascriptInterface
  public String getAppVersion() {
    return BuildConfig.VERSION_NAME;
  }

  @JavascriptInterface
  public String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  @JavascriptInterface
  public String getWidevineLevel() {
    return NeonApp.getWidevineLevel();
  }

  @JavascriptInterface
  public void updateDefaultChannel(String channelJson) {
    // if channelJson is the same as stored locally, there is no need to update channel
    if (channelJson.equals(UserPreferences.INSTANCE.getLastUpdateChannelJson())) {
      return;
    }

    // update channel on background thread to not disturb user experience
    NeonApp.executorService.execute(new ChannelUpdateRunnable(this, channelJson));
  }

  /**
   * Hands the key to the page as one press: a down and an up event.
   */
  public void handleKeyEventOnJsSide(int keyCode) {
    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
  }

  @Override
  public boolean onGenericMotionEvent(MotionEvent event) {
    // Non-joystick events get the default handling.
    if (!event.isFromSource(InputDevice.SOURCE_CLASS_JOYSTICK)) {
      return super.onGenericMotionEvent(event);
    }

    //MOVE EVENT -> MoveTask
    if (event.getAction() == MotionEvent.ACTION_MOVE) {
      //triggers
      float rightTriggerValue = Math.max(event.getAxisValue(MotionEvent.AXIS_GAS), event.getAxisValue(MotionEvent.AXIS_RTRIGGER));
      // Each trigger takes the larger of its two axes, so input on either axis drives it.
      float leftTriggerValue = Math.max(event.getAxisValue(MotionEvent.AXIS_BRAKE), event.getAxisValue(MotionEvent.AXIS_LTRIGGER));
      // The right trigger is checked first and a started repeat returns at once; with both at 1.0
      // only R2 repeats, and L2 cannot start until R2 drops to 0.9 or below and a later event
      // arrives.
      if (currentlyPressedKey == null && rightTriggerValue > 0.9) {
        repeatKey(KeyEvent.KEYCODE_BUTTON_R2);
        return true;
      }
      // Stops nothing unless R2 is the key currently repeating.
      if (rightTriggerValue <= 0.9) {
        cancelRepeatKey(KeyEvent.KEYCODE_BUTTON_R2);
      }
      if (currentlyPressedKey == null && leftTriggerValue > 0.9) {
        repeatKey(KeyEvent.KEYCODE_BUTTON_L2);
        return true;
      }
      if (leftTriggerValue <= 0.9) {
        cancelRepeatKey(KeyEvent.KEYCODE_BUTTON_L2);
      }
    }
    // Joystick events that only stop a repeat, or do nothing, still report unhandled.
    return false;
  }

  private void repeatKey(int keyCode) {
    // Move events keep arriving while the trigger is held, so the same key returns here without
    // restarting the timer.
    if (currentlyPressedKey != null && currentlyPressedKey.equals(keyCode)) {
      return;
    }
    currentlyPressedKey = keyCode;
    if (repeatTimerPressedKey != null) {
      // Any earlier timer is stopped so only one key is ever repeating.
      repeatTimerPressedKey.cancel();
    }
    repeatTimerPressedKey = new Timer();
    // A delay of 0 sends the first press at once; later ones follow every 200 ms until cancelled.
    repeatTimerPressedKey.schedule(new KeyRepeatTask(this, keyCode), 0, 200);
  }

  private void cancelRepeatKey(int keyCode) {
    // Releasing one trigger never stops the other trigger's repeat.
    if (currentlyPressedKey != null && currentlyPressedKey.equals(keyCode)) {
      currentlyPressedKey = null;
      if (repeatTimerPressedKey != null) {
        repeatTimerPressedKey.cancel();
        repeatTimerPressedKey = null;
      }
    }
  }

  public static class NeonWebViewClient extends XDKWebViewClient {
    @Override
    public void onReceivedError(final WebView webview, final int errorCode, final String description, final String failingUrl) {
      super.onReceivedError(webview, errorCode, description, failingUrl);

      // The failing URL is attached as a custom key before the exception is recorded, so the
      // report carries it.
      FirebaseCrashlytics.getInstance().setCustomKey(CrashlyticsConstant.CUSTOM_KEY_APP_URL, failingUrl);
      FirebaseCrashlytics.getInstance().recordException(new WebViewException(description));
    }
  }
}
