// Stand-in for the older NPAW Youbora analytics (a service), under the decompiled name the app
// uses: the adapter for a Brightcove video view. It sends nothing.
package a.a.a.a.a;

import com.brightcove.player.view.BaseVideoView;

public class a_2 {
    public a_2(BaseVideoView videoView) {
    }
}
