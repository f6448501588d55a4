// Stand-in for the Brightcove player SDK (not served by any registry): the part of a video view
// that renders its video.
package com.brightcove.player.display;

public abstract class VideoDisplayComponent {
}
