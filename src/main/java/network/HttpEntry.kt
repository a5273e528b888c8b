package network

/** An element of MTAppCommandScriptListener.resolvePermissions' list; nothing reads one. */
class HttpEntry
