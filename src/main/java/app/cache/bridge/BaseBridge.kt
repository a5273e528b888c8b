package app.cache.bridge

/** What a chain registers in a bridge slot for the chains after it. */
interface BaseBridge
