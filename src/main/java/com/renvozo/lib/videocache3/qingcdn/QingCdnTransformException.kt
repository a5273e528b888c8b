/*
 * Checked exception subclass that carries only a message, with no cause.
 */
package com.renvozo.lib.videocache3.qingcdn

class QingCdnTransformException(message: String) : Exception(message)
