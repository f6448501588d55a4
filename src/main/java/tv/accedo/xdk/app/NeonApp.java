/*
 * Sets up process-wide statics when the app starts: the app context, user preferences, the Youbora
 * manager and the Widevine security level. The level is read on a shared two-thread pool so
 * start-up does not wait for DRM. Other code reads these values through static getters.
 * getWidevineLevel returns null until the background task starts, then the Unknown value until a
 * level is read, and the Unknown value for good if creation or reading fails.
 */
package tv.accedo.xdk.app;

import a.d.a.b.a1.k;
import a.d.a.b.a1.q;
import a.d.a.b.a1.r;
import a.d.a.b.a1.u;
import a.d.a.b.a1.w;

import android.app.Application;
import android.content.Context;

import h.a.a_2;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.accedo.xdk.app.firebase.crashlytics.DrmExceptionLogger;
import tv.accedo.xdk.app.preferences.UserPreferences;
import tv.accedo.xdk.ext.device.android.shared.youbora.YouboraManager;

public class NeonApp extends Application {

  /**
   * Maps the DRM securityLevel property to the text reported to the page; anything other than L1
   * or L3 becomes Unknown.
   */
  public enum Widevine {
    L1("WIDEVINE_1"),
    L3("WIDEVINE_3"),
    Unknown("Unknown");

    public final String value;

    Widevine(String value) {
      this.value = value;
    }
  }

  public static ExecutorService executorService;

  static {
    // Also used by NeonWebView for channel updates, so those share two threads with Widevine
    // detection.
    executorService = Executors.newFixedThreadPool(2);
  }

  private static String widevineLevel;

  private static Context appContext;

  public static Context getAppContext() {
    return appContext;
  }

  public static String getWidevineLevel() {
    return widevineLevel;
  }

  private static YouboraManager youboraManager;

  public static YouboraManager getYouboraManager() {
    return youboraManager;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    appContext = this;
    UserPreferences.INSTANCE.init(this);

    //detect widevine level in background so that it do not cause extra time in app start-up phase
    executorService.execute(this::detectWidevineLevel);
    youboraManager = new YouboraManager(this);
  }

  private void detectWidevineLevel() {
    // Set first so every failure path below leaves the Unknown value in place.
    widevineLevel = Widevine.Unknown.value;
    k<r> mediaDrm;
    try {
      // This instance only reads a property, so provisioning and key requests are answered with
      // empty arrays.
      mediaDrm = k.newWidevineInstance(new u() {
        @Override
        public byte[] executeProvisionRequest(UUID uuid, q.c_2 request) {
          return new byte[0];
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, q.a_2 request) {
          return new byte[0];
        }
      }, null);
    } catch (w exception) {
      // Creation failed, so there is no instance to release and the level stays Unknown.
      a_2.b("UnsupportedDrmException: %s", exception.toString());
      DrmExceptionLogger.INSTANCE.logException(exception.toString());
      return;
    }

    try {
      String securityLevel = mediaDrm.getPropertyString("securityLevel");
      // A null or empty property keeps Unknown and skips the log line.
      if (securityLevel != null && !securityLevel.isEmpty()) {
        switch (securityLevel) {
          case "L1":
            widevineLevel = Widevine.L1.value;
            break;
          case "L3":
            widevineLevel = Widevine.L3.value;
            break;
          default:
            widevineLevel = Widevine.Unknown.value;
        }
        a_2.a("detected widevine level: %s", widevineLevel);
      }
    } catch (Exception exception) {
      a_2.b("otherException: %s", exception.toString());
      DrmExceptionLogger.INSTANCE.logException(exception.toString());
    } finally {
      // Runs whether the read succeeds or throws, releasing the DRM instance after every
      // successful creation.
      mediaDrm.release();
    }
  }
}
