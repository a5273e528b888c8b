package media.player.kit.core.controller

import android.view.View
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector

/** A player with the view it shows in and the selector of its engine. */
abstract class BaseVideoPlayer {
    /** Where the video shows. */
    interface Container {
        val view: View?
    }

    var container: Container? = null
    var mediaPlayerSelector: MediaPlayerSelector? = null
}
