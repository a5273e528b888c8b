/*
 * Links processing steps into a doubly linked chain, each node holding a map from chain index to a
 * BaseBridge. Calling append joins two nodes and merges their bridge maps so both hold the same
 * entries. Calls to reset and interrupt2 travel forward through nextChain, and isInterrupted also
 * checks every later node. Subclasses put their work in execute2.
 */
package com.renvozo.lib.videocache3.chain

import android.content.Context
import androidx.collection.SparseArrayCompat
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache
import app.cache.bridge.BaseBridge
import lib.media.video.core.http.HttpResponseCache
import app.cache.chain.ChainScheduler
import app.cache.model.PlayParams
import app.cache.core.FileNameGenerator
import com.renvozo.lib.videocache3.log.Logger
import app.media.lib.cache.proxy.flow.DownloadRequest
import app.media.lib.cache.proxy.flow.FlowCallback
import app.media.lib.cache.proxy.flow.DataWriter as SocketDataWriter

/**
 * 处理网络请求的基石类
 */
open class Chain(
        val context: Context,

        /**
         *当前Chain的生命周期
         */
        val lifecycle: ChainScheduler,

        /**
         * @see [FileNameGenerator] 生成视频缓存文件路径
         */
        val fileNameGenerator: FileNameGenerator
) {

    var interrupted: Boolean = false

    /**
     * 缓存当前Chain处理的请求
     */
    val bridgeArray: SparseArrayCompat<BaseBridge> by lazy { SparseArrayCompat<BaseBridge>() }

    var index: Int = 0

    var prevChain: Chain? = null

    /**
     * 下一个处理Chain
     * [interrupt2]中断当前Chain的执行
     */
    var nextChain: Chain? = null

    /**
     * 添加执行当前chain的处理信息[BaseBridge],在处理请求时使用
     */
    fun putBridge(chainIndex: Int, bridge: BaseBridge) {
        bridgeArray.put(chainIndex, bridge)
    }

    fun getBridge(chainIndex: Int): BaseBridge? {
        // Returns null when no bridge was stored under chainIndex.
        return bridgeArray.get(chainIndex, null)
    }

    open fun getChainName(): String {
        return this.javaClass.simpleName
    }

    open fun getLastChain(): Chain {
        // Walks prevChain links back until a node has no predecessor and returns that node.
        return prevChain?.getLastChain() ?: this
    }

    /**
     * 重置Chain的状态到刚创建的状态
     */
    open fun reset() {
        index = 0
        interrupted = false
        // Only this node and the ones after it are reset; earlier nodes keep their state.
        nextChain?.reset()
    }

    open fun interrupt2(chainIndex: Int) {
        Logger.log("------ interrupt($chainIndex) in $this ---")
        interrupted = true
        // The interrupted flag is set on this node and passed forward, so any node before this one
        // sees it through isInterrupted.
        nextChain?.interrupt2(chainIndex)
    }

    /**
     * 当前线程、当前Chain或后续Chain是否已经中断
     */
    fun isInterrupted(): Boolean {
        // Checks the current thread, this node and then each later node in turn.
        return Thread.currentThread().isInterrupted || interrupted || (
                nextChain?.isInterrupted() ?: false)
    }

    /**
     * @param chain 装饰当前的Chain
     */
    open fun append(chain: Chain): Chain {
        // Entries from chain overwrite equal keys here. For example, this holds {0:A} and chain
        // holds {0:B,1:C}, so both end with {0:B,1:C}. The maps are copied, so a later putBridge
        // on one node does not reach the other.
        bridgeArray.putAll(chain.bridgeArray)
        chain.bridgeArray.clear()
        chain.bridgeArray.putAll(bridgeArray)
        chain.prevChain = this
        this.nextChain = chain
        // Returns the appended node, so calls can be written as a.append(b).append(c).
        return chain
    }

    /**
     * 执行Chain的处理逻辑
     */
    open fun execute2(
            params: ChainParams,
            socketDataWriter: SocketDataWriter,
            callback: FlowCallback
    ) {
    }

    data class ChainParams(
            val videoUrl: PlayParams,
            val videoDataBean: VideoDataBean?,
            var flowTask: DownloadRequest,
            val videoInfoCache: IVideoInfoCache,
            var httpResponseCache: HttpResponseCache? = null
    )
}
