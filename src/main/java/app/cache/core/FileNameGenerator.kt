package app.cache.core

/** Names the cache directory of a source URL. */
interface FileNameGenerator {
    fun generate(url: String): String
}
