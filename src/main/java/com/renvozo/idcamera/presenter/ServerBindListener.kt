package com.renvozo.idcamera.presenter

import app.camera.media.sdk.core.action.ActionQueue

/** Told when the image pipeline binds to its action queue. */
abstract class ServerBindListener {
    abstract fun onBindServer(queue: ActionQueue)
}
