/*
 * Connects JavaScript calls to a Brightcove ExoPlayer video view. Methods marked
 * @JavascriptInterface drive the view and report state through AbstractPlayer's requestStateChange
 * and dispatchEvent. Handlers on the view's EventEmitter fill the fields that the getters return:
 * duration comes from didPlay, position from progress, audio tracks from audioTracks, and on
 * didSetVideo a fresh DebugBitrate is created and a listener is attached. The usual order is load,
 * which adds the video, requests Preparing then Connecting and may start Youbora tracking, then
 * play, which applies the bitrate cap read by load, then stop, which clears the view, resets the
 * counters and stops tracking.
 */
package tv.accedo.xdk.app;

import a.d.a.b.h1.d_2;
import a.d.a.b.v0;
import a.d.a.b.y;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.display.VideoDisplayComponent;
import com.brightcove.player.edge.BrightcoveTokenAuthorizer;
import com.brightcove.player.edge.VideoParseException;
import com.brightcove.player.edge.VideoParser;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import h.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.accedo.xdk.app.util.DebugBitrate;
import tv.accedo.xdk.app.youbora.YouboraManager;
import tv.accedo.xdk.ext.device.android.shared.player.AbstractPlayer;
import tv.accedo.xdk.ext.device.android.shared.player.MediaPlayer;

public class ExoPlayer extends AbstractPlayer {

    private final BrightcoveExoPlayerVideoView brightcoveVideoView;
    private final EventEmitter                 eventEmitter;

    /**
     * This is set only by the audioTracks event and is null until then, which the getters treat as
     * having no tracks.
     */
    private ArrayList<String> tracks;
    /**
     * getCurrentAudioTrackIndex matches this value with equals, through contains and indexOf.
     */
    private String            currentTrack;
    /**
     * This is written by the progress handler and by seekTo, and reset to 0 by stop.
     */
    private int currentPosition = 0;
    /**
     * The value stays 0 until a didPlay event arrives with a positive duration.
     */
    private int duration        = 0;

    /**
     * setPeakBitrate reads this on every play, and a value of 0 or less means no cap.
     */
    private int preferredBitrate = 0;

    /**
     * The field is public so DebugBitrateListener can write to it, and onDidSetVideo replaces it
     * for each video.
     */
    public  DebugBitrate debugBitrate = new DebugBitrate();

    /**
     * This player's own tracking: NeonApp holds the current version's manager.
     */
    private final YouboraManager youboraManager = new YouboraManager();

    private static final int UNLIMITED_BITRATE = 10 * 1000 * 1000;

    public ExoPlayer(Context context, BrightcoveExoPlayerVideoView brightcoveExoPlayerVideoView) {
        super(context);

        this.brightcoveVideoView = brightcoveExoPlayerVideoView;
        // The view gets a null media controller, so playback is driven only through this class's
        // methods.
        this.brightcoveVideoView.setMediaController((BrightcoveMediaController) null);

        setDisplay(brightcoveVideoView.getSurfaceView());

        eventEmitter = brightcoveVideoView.getEventEmitter();

        // The view starts hidden. The play event shows it, and the error and completed events hide
        // it again.
        hidePlayer();

        // The event's toString becomes the error message, and the view is hidden only after the
        // event has been dispatched.
        eventEmitter.on("error", (Event event) -> {
            MediaPlayer.PlayerEvent playerEvent = new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Error);
            playerEvent.setErrorMessage(event.toString());
            dispatchEvent(playerEvent);
            hidePlayer();
        });

        eventEmitter.on("setVideoStill", VideoStillListener.INSTANCE);

        eventEmitter.on("play", (Event event) -> showPlayer());

        eventEmitter.on("didPlay", (Event event) -> {
            // Only a positive duration is stored and moves the state to Playing. Zero or a
            // negative value leaves both unchanged.
            Integer duration = (Integer)event.getProperties().get("duration");
            if (duration > 0) {
                this.duration = duration;
                requestStateChange(State.Playing);
            }

        });

        eventEmitter.on("progress", (Event event) -> {
            Integer currentPosition = (Integer) event.getProperties().get("playheadPosition");
            // Negative playhead values are clamped, so -1 becomes 0 while 1500 stays 1500.
            currentPosition = currentPosition>0?currentPosition:0;

            this.currentPosition = currentPosition;
        });

        eventEmitter.on("completed", (Event event) -> {
            dispatchEvent(new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Complete));
            hidePlayer();
        });

        eventEmitter.on("audioTracks", (Event event) -> {
            // The track list and the current track are replaced together on every audioTracks
            // event.
            tracks = (ArrayList<String>)event.getProperties().get("tracks");
            currentTrack = (String)event.getProperties().get("track");
        });

        addExoplayerEventLogger();
    }

    private void showPlayer(){
        this.brightcoveVideoView.setVisibility(BrightcoveExoPlayerVideoView.VISIBLE);
    }

    private void hidePlayer(){
        this.brightcoveVideoView.setVisibility(BrightcoveExoPlayerVideoView.INVISIBLE);
    }

    @Deprecated
    public void load(String url) {
        // This overload only passes a message to a_2.b. Loading requires one of the overloads that
        // takes youboraOptions.
        a_2.b("not supported for Neon");
    }

    @JavascriptInterface
    public void load(String url, String youboraOptions) {
        a_2.a("JavascriptInterface load src: %s", url);
        a_2.a("JavascriptInterface load youboraOptions: %s", youboraOptions);
        // This path never reads custom_fields, so preferredBitrate keeps whatever the previous
        // JSON load set.
        setupVideoAndYoubora(Video.createVideo(url), youboraOptions);
    }

    @JavascriptInterface
    public void load(String url, String json, String youboraOptions) {
        a_2.a("JavascriptInterface load src: %s", url);
        a_2.a("JavascriptInterface load json: %s", json);
        a_2.a("JavascriptInterface load youboraOptions: %s", youboraOptions);
        Video video = null;

        try {
            JSONObject videoInfoJson = new JSONObject(json);

            // The cap is read before parsing, so it is updated even if VideoParser fails
            // afterwards.
            extractBitrateFromJson(videoInfoJson);

            video = VideoParser.buildVideoFromJSON(videoInfoJson, eventEmitter);

            // When the JSON contains a drmToken key, token authorization is configured on the
            // parsed video before it is added to the view.
            if (videoInfoJson.has("drmToken")){
                String drmToken = videoInfoJson.getString("drmToken");
                BrightcoveTokenAuthorizer authorizer = new BrightcoveTokenAuthorizer();
                authorizer.configure(video, drmToken);
            }
        } catch (JSONException | VideoParseException e) {
            a_2.b("video parse error");
            e.printStackTrace();
            dispatchEvent(new MediaPlayer.PlayerEvent(MediaPlayer.PlayerEvent.EventType.Error));
            return;
        }

        setupVideoAndYoubora(video, youboraOptions);
    }

    /**
     * Reads custom_fields.maxbitrate. Any JSONException, or a value of another type, resets the
     * value to 0, which setPeakBitrate treats as unlimited, so a cap from an earlier load never
     * carries over when the field is absent.
     */
    private void extractBitrateFromJson(JSONObject videoInfoJson){
        try {
            JSONObject customJson = (JSONObject) videoInfoJson.get("custom_fields");
            preferredBitrate = (int) customJson.get("maxbitrate");
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            preferredBitrate = 0;
        }
        a_2.a("preferredBitrate: %s", preferredBitrate);
    }

    /**
     * This runs on every play call, so a cap read by a later load takes effect at the next play,
     * not at load time.
     */
    private void setPeakBitrate() {
        ExoPlayerVideoDisplayComponent exoPlayerVideoDisplayComponent =
                (ExoPlayerVideoDisplayComponent) brightcoveVideoView.getVideoDisplay();
        // Posted to the main handler, not applied on the calling bridge thread. For example, 0 or -1 gives
        // 10,000,000, and 2500000 stays 2500000.
        getMainHandler().post(() -> exoPlayerVideoDisplayComponent.setPeakBitrate(
                preferredBitrate<=0?UNLIMITED_BITRATE:preferredBitrate));
    }

    private void setupVideoAndYoubora(Video video, String youboraOptions) {
        brightcoveVideoView.add(video);

        // Preparing and Connecting are requested back to back. Playing comes later, from play or
        // from a positive didPlay.
        requestStateChange(State.Preparing);
        requestStateChange(State.Connecting);

        // Tracking starts only for a non-empty string other than the literal "null". The two flags
        // added afterwards never collide with a key, because buildYouboraOptions never sets
        // httpSecure or parseHLS.
        if (youboraOptions != null && !youboraOptions.isEmpty() && !youboraOptions.equals("null")) {
            Map<String, Object> youboraOptionsMap = buildYouboraOptions(youboraOptions);
            youboraOptionsMap.put("httpSecure", true);
            youboraOptionsMap.put("parseHLS", true);
            youboraManager.startTracking(youboraOptionsMap, brightcoveVideoView);
        }
    }

    private void addExoplayerEventLogger() {
        // The handler runs for each video set into the view, so bitrate debug data is kept per
        // video.
        eventEmitter.on("didSetVideo", this::onDidSetVideo);
    }

    @Override
    @JavascriptInterface
    public void play() {
        a_2.a("JavascriptInterface play");
        // The order is start, then the cap, then the state request. The cap is posted to the main
        // handler, so it is applied after this method has returned.
        brightcoveVideoView.start();
        setPeakBitrate();
        requestStateChange(State.Playing);
    }

    public void onDidSetVideo(Event event) {
        // The reset happens before the type checks, so the debug data is cleared even when no
        // listener can be attached.
        debugBitrate = new DebugBitrate();
        VideoDisplayComponent videoDisplay = brightcoveVideoView.getVideoDisplay();
        if (videoDisplay instanceof ExoPlayerVideoDisplayComponent) {
            ExoPlayerVideoDisplayComponent exoPlayerComponent = (ExoPlayerVideoDisplayComponent) videoDisplay;
            y exoPlayer = exoPlayerComponent.getExoPlayer();
            d_2 trackSelector = exoPlayerComponent.getTrackSelector();
            // Only a v0 instance gets a listener. R() is called on it before the listener is added
            // to m.j.
            if (exoPlayer instanceof v0) {
                v0 simpleExoPlayer = (v0) exoPlayer;
                DebugBitrateListener listener = new DebugBitrateListener(this, trackSelector);
                simpleExoPlayer.R();
                simpleExoPlayer.m.j.add(listener);
            }
        }
    }

    @Override
    @JavascriptInterface
    public String getAudioTracks() {
        String result;
        // A null or empty list returns "[]". Otherwise ArrayList.toString is used, so the tracks
        // en and fr give "[en, fr]" with no quotes around the entries.
        if (tracks != null && tracks.size() > 0) {
            result = tracks.toString();
        } else {
            result = "[]";
        }
        a_2.a("JavascriptInterface getAudioTracks return: %s", result);
        return result;
    }

    @JavascriptInterface
    public String getBitrates() {
        Gson gson = new Gson();
        // The whole current DebugBitrate is serialized, so the result holds only what the listener
        // has gathered since the last didSetVideo.
        String result = gson.toJson(debugBitrate, DebugBitrate.class);
        a_2.a("JavascriptInterface getBitrates return: %s", result);
        return result;
    }

    @Override
    @JavascriptInterface
    public void play(int initialPosition) {
        a_2.a("JavascriptInterface play: %s", initialPosition);
        // Seeking before start makes playback begin at initialPosition. The cap and state are then
        // handled as in play().
        brightcoveVideoView.seekTo(initialPosition);
        brightcoveVideoView.start();
        setPeakBitrate();
        requestStateChange(State.Playing);
    }

    @Override
    @JavascriptInterface
    public void pause() {
        a_2.a("JavascriptInterface pause");
        brightcoveVideoView.pause();
        requestStateChange(State.Paused);
    }

    @Override
    @JavascriptInterface
    public void stop() {
        a_2.a("JavascriptInterface stop");
        // Stopped is requested before the view is cleared. The counters are reset so the getters
        // return 0 until new events arrive, and tracking is stopped last.
        brightcoveVideoView.stopPlayback();
        requestStateChange(State.Stopped);
        brightcoveVideoView.clear();
        this.duration = 0;
        this.currentPosition = 0;
        youboraManager.stopTracking();
    }

    @Override
    @JavascriptInterface
    public void reset() {
        a_2.a("JavascriptInterface reset");
        // This restarts playback from 0 without requesting a state change or touching the counters
        // or tracking.
        brightcoveVideoView.stopPlayback();
        brightcoveVideoView.seekTo(0);
        brightcoveVideoView.start();
    }

    @Override
    @JavascriptInterface
    public void seekTo(int pos) {
        a_2.a("JavascriptInterface seekTo: %s", pos);
        // The target is clamped to the view's duration. For example, pos 90000 with a duration of
        // 60000 stores and seeks to 60000. A negative pos passes through unchanged.
        this.currentPosition = Math.min(pos, brightcoveVideoView.getDuration());
        brightcoveVideoView.seekTo(this.currentPosition);
    }

    @Override
    @JavascriptInterface
    public void setAudioTrack(int index) {
        a_2.a("JavascriptInterface setAudioTrack: %s", index);
        // An index out of range or a null entry is ignored without any event. currentTrack is not
        // updated here, so the reported index changes only after the next audioTracks event.
        if (tracks != null && index >= 0 && index < tracks.size() && tracks.get(index) != null){
            String track = tracks.get(index);
            HashMap<String,Object> trackProperties = new HashMap<>();
            trackProperties.put("track",track);
            eventEmitter.emit("selectAudioTrack",trackProperties);
            a_2.a("setAudioTrack select track: %s", track);
        }
    }

    @Override
    @JavascriptInterface
    public void setSpeed(float speed) {
        // The speed argument is ignored.
        a_2.b("JavascriptInterface setSpeed not supported");
    }

    @Override
    @JavascriptInterface
    public int getCurrentPosition() {
        a_2.a("JavascriptInterface getCurrentPosition return: %s", this.currentPosition);
        return this.currentPosition;
    }

    @Override
    @JavascriptInterface
    public void setVolume(float vol) {
        a_2.b("not supported for Neon");
    }

    @Override
    @JavascriptInterface
    public int getDuration() {
        a_2.a("JavascriptInterface getDuration return: %s", this.duration);
        return this.duration;
    }

    @Override
    @JavascriptInterface
    public int getCurrentAudioTrackIndex() {
        // The default is 0. For example, with tracks en and fr the result is 1 when currentTrack
        // is fr, and 0 when it is de.
        int result = 0;
        if (tracks != null && tracks.contains(currentTrack)) {
            result = tracks.indexOf(currentTrack);
        }
        a_2.a("JavascriptInterface getCurrentAudioTrackIndex return: %s", result);
        return result;
    }

    @Deprecated
    @JavascriptInterface
    public void setDrmAttributes(String newAttributes) {
        a_2.b("not supported for Neon");
    }

    @Override
    @JavascriptInterface
    public void loadMedia(String url, String protocol) {
        a_2.b("not supported for Neon");
    }

    @Override
    @JavascriptInterface
    public void setVideoDisplayMode(int mode) {
        a_2.b("not supported for Neon");
    }

    @Override
    @JavascriptInterface
    public int getVideoDisplayMode() {
        // This returns 0 without asking the view for anything.
        a_2.b("not supported for Neon");
        return 0;
    }

    @Override
    @JavascriptInterface
    public String getSubtitles() {
        a_2.b("not supported for Neon");
        return null;
    }

    @Override
    @JavascriptInterface
    public void showSubtitle(int index) {
        a_2.b("not supported for Neon");
    }

    @Override
    @JavascriptInterface
    public void hideSubtitle() {
        a_2.b("not supported for Neon");
    }

    @Override
    @JavascriptInterface
    public String getCurrentSubtitle() {
        a_2.b("not supported for Neon");
        return null;
    }

    @Override
    @JavascriptInterface
    public int getVideoWidth() {
        a_2.b("not supported for Neon");
        return 0;
    }

    @Override
    @JavascriptInterface
    public int getVideoHeight() {
        a_2.b("not supported for Neon");
        return 0;
    }

    /**
     * Copies seven keys from the parsed JSON into a new map, and any key missing from the input
     * becomes a null entry. A JSON null input returns a map holding only a null media entry. Any
     * exception returns the map as built so far, which is empty because every put comes after
     * parsing, so tracking then starts with only the two flags added by the caller.
     */
    private Map<String, Object> buildYouboraOptions(String youboraOptionsStr) {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> mappedValues = new HashMap<>();
        TypeReference<HashMap<String, Object>> typeReference =
                new TypeReference<HashMap<String, Object>>() {};

        try {
            Map<String, Object> youboraOptions;
            youboraOptions = objectMapper.readValue(youboraOptionsStr, typeReference);
            if (youboraOptions == null) {
                mappedValues.put("media", null);
                return mappedValues;
            }

            mappedValues.put("username", youboraOptions.get("username"));
            mappedValues.put("accountCode", youboraOptions.get("accountCode"));
            mappedValues.put("joinTimeReference", youboraOptions.get("joinTimeReference"));
            mappedValues.put("media", youboraOptions.get("media"));
            mappedValues.put("properties", youboraOptions.get("properties"));
            // metadata receives the same object as properties, and a metadata key in the input is
            // never read.
            mappedValues.put("metadata", youboraOptions.get("properties"));
            mappedValues.put("extraParams", youboraOptions.get("extraParams"));
        } catch (Exception e) {
            e.printStackTrace();
            return mappedValues;
        }

        return mappedValues;
    }
}
