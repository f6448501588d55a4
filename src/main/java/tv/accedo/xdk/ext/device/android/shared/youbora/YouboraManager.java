/*
 * Turns a nested config map and the device's Build values into an a_2 options object, builds a b_2
 * plugin from it and the player view's Activity, attaches a new Exoplayer2Adapter around the
 * view's player, and adds this manager to the plugin's listener lists. The options object is the
 * shared one in PluginOptionsHolder, which createPluginOptions() resets and saves as JSON before
 * the config fields are written onto it. startTracking sets the plugin field that stopTracking
 * later detaches and clears, so stopTracking does nothing before the first start.
 */
package tv.accedo.xdk.ext.device.android.shared.youbora;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import b9.d_2;

import com.google.gson.Gson;

import j9.a_2;
import j9.b_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import app.player.PlayerWrapper;

import org.json.JSONObject;


import tv.accedo.xdk.ext.device.android.shared.player.ExoPlayerView;

public final class YouboraManager implements b_2.e {
    private static final String TAG = "YouboraManager";
    Context appContext;
    private b_2 plugin;

    public YouboraManager(Context context) {
        this.appContext = context;
    }

    /**
     * Every section is optional: a missing key yields an empty string, 0.0 or false, and media,
     * properties, extraParams and metadata are each applied only when their map is present. A
     * value of the wrong type, such as a String duration, makes the cast throw ClassCastException.
     */
    private a_2 createPluginOptions(Map<String, Object> config) {
        a_2 options = createPluginOptions();

        // getOrDefault returns the default only for an absent key; a key mapped to null gives
        // null.
        String accountCode = (String) config.getOrDefault("accountCode", "");
        String userName = (String) config.getOrDefault("username", "");

        options.a = accountCode;
        options.I = userName;
        // Device fields come from android.os.Build and are set on every call regardless of config.
        options.t = Build.BRAND;
        options.v = Build.MODEL;
        options.w = Build.VERSION.RELEASE;
        options.u = Build.DEVICE;
        options.x = "tv";

        Map<String, Object> media = (Map) config.get("media");
        if (media != null) {
            // Any Number is accepted, so an Integer 90 becomes 90.0.
            double mediaDuration = ((Number) media.getOrDefault("duration", .0)).doubleValue();
            String mediaTitle = (String) media.getOrDefault("title", "");
            Boolean isLive = (Boolean) media.getOrDefault("isLive", false);
            String resource = (String) media.getOrDefault("resource", "");

            options.c = mediaDuration;
            options.i = mediaTitle;
            options.e = isLive;
            options.h = resource;
        }

        Map<String, Object> properties = (Map) config.get("properties");
        if (properties != null) {
            options.d = (String) properties.getOrDefault("content_id", "");
        }

        Map<String, Object> extraParams = (Map) config.get("extraParams");
        if (extraParams != null) {
            // Only param2 to param7 and param9 to param12 are read; param9 lands in p, right after
            // param7 in o.
            String param2 = (String) extraParams.getOrDefault("param2", "");
            String param3 = (String) extraParams.getOrDefault("param3", "");
            String param4 = (String) extraParams.getOrDefault("param4", "");
            String param5 = (String) extraParams.getOrDefault("param5", "");
            String param6 = (String) extraParams.getOrDefault("param6", "");
            String param7 = (String) extraParams.getOrDefault("param7", "");
            String param9 = (String) extraParams.getOrDefault("param9", "");
            // param10 to param12 go through String.valueOf, so a numeric 42 becomes "42" and a key
            // mapped to null becomes "null", whereas the casts above need real Strings.
            String param10 = String.valueOf(extraParams.getOrDefault("param10", ""));
            String param11 = String.valueOf(extraParams.getOrDefault("param11", ""));
            String param12 = String.valueOf(extraParams.getOrDefault("param12", ""));

            options.j = param2;
            options.k = param3;
            options.l = param4;
            options.m = param5;
            options.n = param6;
            options.o = param7;
            options.p = param9;
            options.q = param10;
            options.r = param11;
            options.s = param12;
        }

        Map<String, Object> metadata = (Map)config.get("metadata");
        if (metadata != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : metadata.entrySet()) {
                // Each metadata value must be Serializable or null, otherwise the cast throws and
                // no bundle is set.
                bundle.putSerializable(entry.getKey(), (Serializable) entry.getValue());
            }
            options.f = bundle;
        }

        return options;
    }

    /**
     * The player view's context must be an Activity, otherwise the cast throws ClassCastException;
     * each call builds a new plugin and replaces the field.
     */
    public void startTracking(Map<String, Object> config, ExoPlayerView playerView) {
        PlayerWrapper player = playerView.getExoPlayer();
        Exoplayer2Adapter adapter = new Exoplayer2Adapter(player);

        a_2 pluginOptions = createPluginOptions(config);
        plugin = new b_2(pluginOptions, (Activity) playerView.getContext());

        // detach any adapter already attached, then attach the new one
        b9.b_2 previousAdapter = plugin.h;
        d_2.a_2 eventListener = plugin.H;
        // Teardown runs in the same order as stopTracking: dispose, clear the back reference,
        // remove the listener, then drop the field.
        if (previousAdapter != null) {
            previousAdapter.dispose();
            plugin.h.setPlugin(null);
            plugin.h.removeEventListener(eventListener);
            plugin.h = null;
        }
        // The new adapter is stored on the plugin, pointed back at it and given the plugin's
        // listener H before d0() is called and before listeners are registered.
        plugin.h = adapter;
        adapter.setPlugin(plugin);
        adapter.addEventListener(eventListener);
        plugin.d0();

        setupListeners();
    }

    /**
     * Calling this again, or before startTracking, finds plugin null and does nothing; plugin.c()
     * runs only when an adapter was attached, but the plugin reference is dropped either way.
     */
    public void stopTracking() {
        if (plugin != null) {
            b9.b_2 adapter = plugin.h;
            if (adapter != null) {
                adapter.dispose();
                // These calls still go through plugin.h, so h is cleared only after them.
                plugin.h.setPlugin(null);
                plugin.h.removeEventListener(plugin.H);
                plugin.h = null;
                plugin.c();
            }
            plugin = null;
        }
    }

    // registers this manager in each of the plugin's listener lists
    private void setupListeners() {
        // Each list is created lazily with capacity 1; calling this twice on one plugin would add
        // this manager twice to each list.
        if (plugin.v == null) {
            plugin.v = new ArrayList<>(1);
        }
        plugin.v.add(this);
        if (plugin.w == null) {
            plugin.w = new ArrayList<>(1);
        }
        plugin.w.add(this);
        if (plugin.x == null) {
            plugin.x = new ArrayList<>(1);
        }
        plugin.x.add(this);
        if (plugin.y == null) {
            plugin.y = new ArrayList<>(1);
        }
        plugin.y.add(this);
        if (plugin.z == null) {
            plugin.z = new ArrayList<>(1);
        }
        plugin.z.add(this);
        if (plugin.A == null) {
            plugin.A = new ArrayList<>(1);
        }
        plugin.A.add(this);
        if (plugin.C == null) {
            plugin.C = new ArrayList<>(1);
        }
        plugin.C.add(this);
        if (plugin.B == null) {
            plugin.B = new ArrayList<>(1);
        }
        plugin.B.add(this);
        if (plugin.D == null) {
            plugin.D = new ArrayList<>(1);
        }
        plugin.D.add(this);
        if (plugin.E == null) {
            plugin.E = new ArrayList<>(1);
        }
        plugin.E.add(this);
        if (plugin.G == null) {
            plugin.G = new ArrayList<>(1);
        }
        plugin.G.add(this);
        if (plugin.F == null) {
            plugin.F = new ArrayList<>(1);
        }
        plugin.F.add(this);
    }

    /**
     * Implements the b_2.e callback with an empty body, leaving params untouched.
     */
    @Override
    public void willSendRequest(String service, b_2 plugin, Map<String, String> params) {
    }

    public void willSendRequest(String service, b_2 plugin, ArrayList<JSONObject> body) {

    }

    /**
     * Unconditionally replaces the shared holder's options with a fresh default a_2, writes it as
     * JSON to youbora_options in the app's files directory, overwriting any earlier file, and
     * returns the holder's object, which the caller then mutates in place.
     */
    private a_2 createPluginOptions() {
        PluginOptionsHolder optionsHolder = PluginOptionsHolder.InstanceHolder.INSTANCE;
        Context context = this.appContext;

        optionsHolder.options = new a_2();

        Gson gson = new Gson();
        String json = gson.toJson(optionsHolder.options);

        final String YOUBORA_OPTIONS_FILE = "youbora_options";
        File file = new File(context.getFilesDir(), YOUBORA_OPTIONS_FILE);
        try {
            OutputStream outputStream = new FileOutputStream(file);

            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            bb.a_2.a.c("saved youbora config to file");
        } catch (Exception e) {
            // Write failures are only logged, so options are still returned when the file cannot
            // be saved.
            bb.a_2.a.d("exception when saving config to file: %s", e.toString());
        }

        PluginOptionsHolder instanceHolder = PluginOptionsHolder.InstanceHolder.INSTANCE;
        if (instanceHolder.options == null) {
            File optionsFile = new File(context.getFilesDir(), YOUBORA_OPTIONS_FILE);
            if (optionsFile.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(optionsFile)));

                    String line = reader.readLine();
                    reader.close();

                    instanceHolder.options = new Gson().fromJson(line, a_2.class);
                    bb.a_2.a.c("loaded youbora config from file");
                } catch (Exception e) {
                    bb.a_2.a.d("exception when loading config to file: %s", e.toString());
                }
            }
        }
        if (instanceHolder.options == null) {
            instanceHolder.options = new a_2();
        }

        return instanceHolder.options;
    }
}
