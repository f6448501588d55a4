// Stand-in for the Brightcove player SDK (not served by any registry): the on-screen playback
// controls of a video view; the app attaches none.
package com.brightcove.player.mediacontroller;

public class BrightcoveMediaController {
}
