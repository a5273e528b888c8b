package sdk.lib.media.player.view

import android.content.Context
import android.view.View
import com.renvozo.meipaimv.mediaplayer.view.VideoTextureView
import media.player.kit.core.controller.BaseVideoPlayer

/** Where a player shows its video: a texture view. */
class VideoSurface(val context: Context, val textureView: VideoTextureView) : BaseVideoPlayer.Container {
    override val view: View
        get() = textureView
}
