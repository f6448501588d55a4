// Stand-in for the ExoPlayer engine (a media renderer; see README): builds the renderers; b is its
// codec adapter factory, whose a is the asynchronous buffer queueing mode (1 on).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public final CodecAdapterFactory b = new CodecAdapterFactory();

    public DefaultRenderersFactory(Context context) {
    }

    public static final class CodecAdapterFactory {
        public int a;
    }
}
