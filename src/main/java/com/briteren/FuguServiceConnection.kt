/*
 * Binds the call activity to VideoCallService and hands the service instance back to it. On
 * connect it works on the UI thread, marks the activity bound and takes one of two paths, chosen
 * by whether the launching intent carries a videoCallModel extra. On disconnect it clears both the
 * bound flag and the service.
 */
package com.briteren

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View

class FuguServiceConnection(private val activity: FuguCallActivity?) : ServiceConnection {
    /**
     * From here on, calls made through the activity's videoCallService do nothing until the
     * service is bound again.
     */
    override fun onServiceDisconnected(componentName: ComponentName) {
        activity?.mBounded = false
        activity?.videoCallService = null
    }


    override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {

        activity?.runOnUiThread {
            activity.mBounded = true
            val mLocalBinder = iBinder as VideoCallService.LocalBinder
            activity?.videoCallService = mLocalBinder.serverInstance
            // Without the extra, the call state is taken from the service. It sets up the remote
            // view, copies the connection, signal, model and, for video calls, the remote stream,
            // then refreshes the screen and buttons.
            if (!activity?.intent!!.hasExtra("videoCallModel")) {
                activity?.videoCallService?.setActivityContext(activity)
                activity?.setUpWebRTCViewsKilled()
                activity?.remoteSurfaceview?.setMirror(CommonData.getMirroeStatus("hippo_remote_status"))
                activity?.remoteSurfaceview?.setZOrderMediaOverlay(true)
                activity?.remoteSurfaceview?.init(activity?.rootEglBase?.eglBaseContext, null)
                activity?.connection = activity?.videoCallService?.connectionModel
                activity?.signal = activity?.videoCallService?.signal
                activity?.videoCallModel = activity?.videoCallService?.videoModel
                if (activity?.videoCallModel?.callType.equals("VIDEO", ignoreCase = true)) {
                    activity?.remoteVideoStream = activity?.videoCallService?.remoteVideoStream
                    // Takes the first video track; a stream with no video tracks makes get(0)
                    // throw.
                    activity?.remoteVideoTrack = activity?.remoteVideoStream?.videoTracks?.get(0)
                    activity?.remoteSurfaceview?.visibility = View.VISIBLE
                    activity?.remoteVideoTrack?.addSink(activity?.remoteSurfaceview)
                }
                activity?.updateScreenStatus()
                activity?.sendButtonStatus()
            } else {

                activity?.videoCallService?.setActivityContext(activity)
                // The hasAlreadyInitializedViews flag keeps a rebind from setting up views and
                // fetching common data a second time.
                if (!activity.hasAlreadyInitializedViews) {
                    activity?.setUpWebRTCViews()
                    activity?.fetchCommonData()
                }
            }

        }
    }
}
