package media.player.kit.core.controller

/** Holds the player a selector chose. */
interface PlayerHolder
