package sdk.lib.media.player.listener

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector

/** Told when a player begins to prepare its source and when it is ready. */
interface VideoPrepareListener {
    fun onPrepareStart(selector: MediaPlayerSelector)
    fun onPrepared(selector: MediaPlayerSelector)
}
