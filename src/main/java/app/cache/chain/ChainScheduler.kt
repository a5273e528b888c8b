package app.cache.chain

import app.media.lib.cache.proxy.flow.FlowCallback
import com.renvozo.lib.videocache3.chain.Chain
import java.util.Collections

/** The chains of one flow that are running, so a release can interrupt them. */
class ChainScheduler {
    private val running = Collections.synchronizedSet(LinkedHashSet<Chain>())

    fun add(chain: Chain) {
        running.add(chain)
    }

    fun remove(chain: Chain) {
        running.remove(chain)
    }

    /** Ends the chain's flow: it leaves the running set. */
    fun finish(chain: Chain, callback: FlowCallback) {
        running.remove(chain.getLastChain())
    }

    fun interruptAll(errorCode: Int) {
        synchronized(running) { running.toList() }.forEach { it.interrupt2(errorCode) }
    }
}
