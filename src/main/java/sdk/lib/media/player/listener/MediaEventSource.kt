/*
 * Keeps one copy-on-write list per kind of player event and fans each report out to every listener
 * in that list, in the order they were added. The player registers listeners through the add
 * methods and then calls the report methods, each of which calls the matching callback. The start
 * list serves both toStart and started, and the prepare list serves both prepareStart and
 * prepared. Because each forEach walks a snapshot, a listener may be added while a report is
 * running without breaking it.
 */
package sdk.lib.media.player.listener

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector
import java.util.concurrent.CopyOnWriteArrayList

/** A player's listeners, and the reports it hands them. */
class MediaEventSource {
    private val prepare = CopyOnWriteArrayList<VideoPrepareListener>()
    private val paused = CopyOnWriteArrayList<VideoPauseListener>()
    private val complete = CopyOnWriteArrayList<VideoStateListener>()
    private val start = CopyOnWriteArrayList<VideoStartListener>()
    private val stop = CopyOnWriteArrayList<VideoStopListener>()
    private val error = CopyOnWriteArrayList<VideoErrorListener>()

    /**
     * addIfAbsent ignores a listener already in the list, so adding it twice still gives one call
     * per report; the result tells whether it was new.
     */
    fun addOnPrepareListener(listener: VideoPrepareListener) = prepare.addIfAbsent(listener)
    fun addOnPausedListener(listener: VideoPauseListener) = paused.addIfAbsent(listener)
    fun addOnCompleteListener(listener: VideoStateListener) = complete.addIfAbsent(listener)
    fun addOnVideoStartListener(listener: VideoStartListener) = start.addIfAbsent(listener)
    fun addOnVideoStopListener(listener: VideoStopListener) = stop.addIfAbsent(listener)
    fun addOnErrorListener(listener: VideoErrorListener) = error.addIfAbsent(listener)

    fun prepareStart(selector: MediaPlayerSelector) = prepare.forEach { it.onPrepareStart(selector) }
    fun prepared(selector: MediaPlayerSelector) = prepare.forEach { it.onPrepared(selector) }
    fun paused() = paused.forEach { it.onPaused() }
    fun completed() = complete.forEach { it.onComplete() }
    fun toStart(asyn: Boolean) = start.forEach { it.onVideoToStart(asyn) }
    fun started(audio: Boolean, video: Boolean) = start.forEach { it.onVideoStarted(audio, video) }
    fun stopped(position: Long, duration: Long, playbackEnd: Boolean) =
        stop.forEach { it.onVideoStop(position, duration, playbackEnd) }
    fun failed(position: Long, playType: Int, errorType: Int) =
        error.forEach { it.onPlaybackEnd(position, playType, errorType) }
}
