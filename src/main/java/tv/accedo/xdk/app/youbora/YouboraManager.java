/*
 * Builds the configuration for a b_2 instance from a loosely typed options map and ties it to a
 * Brightcove video view. startTracking runs createPluginOptions, which resets the options object
 * kept in the PluginOptionsHolder singleton and writes it as JSON to the youbora_options file in
 * the app's files directory. It then copies account, user, device, media, content id, extra
 * parameters and metadata onto that object. The resulting b_2 stays in the plugin field until
 * stopTracking clears it, and willSendRequest hands each request parameter to
 * RequestParamLogger.INSTANCE.
 */
package tv.accedo.xdk.app.youbora;

import a.a.a.a.k.a_2;
import a.a.a.a.k.b_2;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.brightcove.player.view.BaseVideoView;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import tv.accedo.xdk.app.NeonApp;

public final class YouboraManager {
  private static final String TAG = "YouboraManager";
  private b_2 plugin;

  /**
   * Expects string values under accountCode and username, and nested maps under media, properties,
   * extraParams and metadata; a value of another type fails its cast with ClassCastException.
   * Missing top-level strings become empty strings, and missing nested maps are skipped.
   */
  private a_2 createPluginOptions(Map<String, Object> options) {
    // Reset the stored options and persist them
    PluginOptionsHolder optionsHolder = PluginOptionsHolder.InstanceHolder.INSTANCE;
    Context context = NeonApp.getAppContext();
    // A fresh a_2 is assigned on every call, so no field set by an earlier call carries over, and
    // keys absent from the map leave the a_2 defaults.
    optionsHolder.options = new a_2();
    String json = new Gson().toJson(optionsHolder.options);
    File file = new File(context.getFilesDir(), "youbora_options");
    // A failed write is caught and only reported, so the options are still built and returned.
    try {
      OutputStream stream = new FileOutputStream(file);
      stream.write(json.getBytes("UTF-8"));
      stream.flush();
      stream.close();
      h.a.a_2.c("saved youbora config to file");
    } catch (Exception e) {
      h.a.a_2.d("exception when saving config to file: %s", e.toString());
    }

    // Load the stored options if none are set yet
    if (optionsHolder.options == null) {
      File optionsFile = new File(context.getFilesDir(), "youbora_options");
      if (optionsFile.exists()) {
        try {
          BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(optionsFile)));
          String line = reader.readLine();
          reader.close();
          optionsHolder.options = new Gson().fromJson(line, a_2.class);
          h.a.a_2.c("loaded youbora config from file");
        } catch (Exception e) {
          h.a.a_2.d("exception when loading config to file: %s", e.toString());
        }
      }
    }
    if (optionsHolder.options == null) {
      optionsHolder.options = new a_2();
    }

    a_2 youboraPluginOptions = optionsHolder.options;
    String accountCode = (String) options.getOrDefault("accountCode", "");
    String username = (String) options.getOrDefault("username", "");
    youboraPluginOptions.a = accountCode;
    youboraPluginOptions.F = username;

    // Device fields come from android.os.Build on every call, whatever the map holds.
    youboraPluginOptions.q = android.os.Build.BRAND;
    youboraPluginOptions.s = android.os.Build.MODEL;
    youboraPluginOptions.t = android.os.Build.VERSION.RELEASE;
    youboraPluginOptions.r = android.os.Build.DEVICE;
    youboraPluginOptions.u = "tv";

    Map<String, Object> media = (Map<String, Object>) options.get("media");
    if (media != null) {
      // Duration is read through Number so any numeric type works: an Integer 120 becomes 120.0,
      // and a missing key gives 0.0.
      Double duration = ((Number) media.getOrDefault("duration", 0.0D)).doubleValue();
      String title = (String) media.getOrDefault("title", "");
      Boolean isLive = (Boolean) media.getOrDefault("isLive", false);
      String resource = (String) media.getOrDefault("resource", "");
      youboraPluginOptions.c = duration;
      youboraPluginOptions.i = title;
      youboraPluginOptions.e = isLive;
      youboraPluginOptions.h = resource;
    }

    Map<String, String> properties = (Map<String, String>) options.get("properties");
    if (properties != null) {
      String contentId = properties.getOrDefault("content_id", "");
      youboraPluginOptions.d = contentId;
    }

    Map<String, String> extraParams = (Map<String, String>) options.get("extraParams");
    if (extraParams != null) {
      // Only param2 to param7 and param9 are read; other keys in extraParams are ignored, and
      // absent ones become empty strings.
      String param2 = extraParams.getOrDefault("param2", "");
      String param3 = extraParams.getOrDefault("param3", "");
      String param4 = extraParams.getOrDefault("param4", "");
      String param5 = extraParams.getOrDefault("param5", "");
      String param6 = extraParams.getOrDefault("param6", "");
      String param7 = extraParams.getOrDefault("param7", "");
      String param9 = extraParams.getOrDefault("param9", "");
      youboraPluginOptions.j = param2;
      youboraPluginOptions.k = param3;
      youboraPluginOptions.l = param4;
      youboraPluginOptions.m = param5;
      youboraPluginOptions.n = param6;
      youboraPluginOptions.o = param7;
      youboraPluginOptions.p = param9;
    }

    Map<String, Serializable> metadata = (Map<String, Serializable>) options.get("metadata");
    if (metadata != null) {
      Bundle metadataBundle = new Bundle();

      // Every metadata value is copied as a Serializable into a new Bundle; an empty map still
      // sets an empty Bundle on field f.
      for (Map.Entry<String, Serializable> entry : metadata.entrySet()) {
        metadataBundle.putSerializable(entry.getKey(), entry.getValue());
      }

      youboraPluginOptions.f = metadataBundle;
    }

    return youboraPluginOptions;
  }

  public void startTracking(Map<String, Object> options, BaseVideoView videoView) {
    a.a.a.a.a.a_2 adapter = new a.a.a.a.a.a_2(videoView);
    a_2 youboraPluginOptions = this.createPluginOptions(options);
    // The view's context is cast to Activity, so a view created with a non-Activity context throws
    // ClassCastException here.
    this.plugin = new b_2(youboraPluginOptions, (Activity) videoView.getContext());
    this.plugin.w0(adapter);
  }

  public void stopTracking() {
    if (this.plugin != null) {
      // q0(true) is called only while the plugin's field h is non-null; the reference is dropped
      // either way, so a second stopTracking does nothing.
      if (this.plugin.h != null) {
        this.plugin.q0(true);
      }

      this.plugin = null;
    }
  }

  public void willSendRequest(String service, b_2 plugin, Map<String, String> params) {
    // Each key and value pair goes to RequestParamLogger.INSTANCE; service and plugin are not
    // used.
    params.forEach(RequestParamLogger.INSTANCE);
  }

  public void willSendRequest(String service, b_2 plugin, ArrayList<JSONObject> obj) {
  }
}
