// Stand-in for the camera device SDK (the camera kit behind CameraHubProcessor); see app/camera/id/hub/CameraHubProcessor.kt.
package app.camera.media.sdk.core.action

/** The camera's action queue, handed to listeners when they are bound; they only keep it. */
class ActionQueue
