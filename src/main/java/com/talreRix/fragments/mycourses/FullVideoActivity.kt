/*
 * Plays one video full screen, picking one of three paths from the launching intent: a YouTube
 * player view, an ExoPlayer bound to a PlayerView for direct media URLs, or a WebView that loads a
 * Vimeo embed page. onCreate reads the type and the id or URL, saves the frame's starting layout
 * params, and hands off to initPlayerUi, which shows the matching view and hides the others. The
 * YouTube and ExoPlayer paths each wire a fullscreen button. That button swaps the frame between
 * the saved params and match-parent params, then flips the requested orientation through
 * fullScreenVideo. The ExoPlayer is stopped on back and released on destroy.
 */
package com.talreRix.fragments.mycourses

import android.app.PictureInPictureParams
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController
import com.talreRix.R
import com.talreRix.appdata.structure.BaseActivity

/**
 * Activity that hosts exactly one video, whose source kind is fixed at creation by the VideoType
 * extra.
 */
class FullVideoActivity : BaseActivity() {

    /**
     * Stays null unless initializePlayer runs (type 1), so each use either checks for null or uses
     * a safe call.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * These three feed initializePlayer's seekTo; the shown code never changes them, so playback
     * autoplays from window 0 at position 0.
     */
    private var playWhenReady = true
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    /**
     * Filled by PictureInPictureMode from the ExoPlayer's current position just before entering
     * picture-in-picture.
     */
    private var videoPosition: Long = 0
    /**
     * Saved before any fullscreen toggle so the toggles can put the frame back to its layout size
     * when leaving landscape.
     */
    private var originalFrameParams: ViewGroup.LayoutParams? = null
    /**
     * Holds the ready YouTube player, assigned in onReady after the video is loaded.
     */
    private var youTubePlaying : YouTubePlayer? = null


    /**
     * Any value other than 0, 1 or 2 sets up no player at all; only the back button gets wired.
     */
    private var VideoType: Int = 0 // 0 = youtube, 1 = mp4/playerview, 2 = vimeo

    /**
     * A YouTube video id for type 0, a media URI for type 1, or the id appended to the Vimeo
     * player URL for type 2.
     */
    private var videoIdURL: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_video)
        val frame = findViewById<FrameLayout>(R.id.videoFrame)
        // Must be read here, before a fullscreen toggle replaces the frame's params with
        // match-parent ones.
        originalFrameParams = frame.layoutParams

        // The launching intent must carry extras, because the !! throws on a null bundle; a
        // missing VideoType key defaults to YouTube.
        VideoType = intent.extras!!.getInt("VideoType", 0)
        videoIdURL = intent.extras!!.getString("VideoIdURL", "")

        // Hides the status bar; onConfigurationChanged sets the flag again after a configuration
        // change.
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        this.initPlayerUi()
    }

    private fun initPlayerUi() {
        if(VideoType == 0) {
            initializeYoutubePlayer()
        } else if(VideoType == 1) {
            initializePlayer()
        } else if(VideoType == 2) {
            initVimeoVideo()
        }

        // Stops and rewinds the ExoPlayer before leaving; onBackPressed then runs the same stop
        // sequence again after finishing.
        findViewById<ImageView>(R.id.backIV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(player != null) {
                    player!!.playWhenReady = false // stop playback
                    player!!.stop()
                    player!!.seekTo(0)
                }
                onBackPressed()
            }
        })


    }

    /**
     * Vimeo path: it shows only the WebView container and hides the frame that the other two paths
     * toggle.
     */
    private fun initVimeoVideo() {
        findViewById<RelativeLayout>(R.id.webViewRLL).visibility = View.VISIBLE
        findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.GONE
        findViewById<FrameLayout>(R.id.videoFrame).visibility = View.GONE

        findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = false
        // The embed page needs JavaScript to play, and LOAD_NO_CACHE makes each open fetch the
        // page from the network.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        findViewById<WebView>(R.id.webView).loadUrl("https://player.vimeo.com/video/" + videoIdURL)
        // A fully transparent background keeps the WebView from painting a white box behind the
        // player.
        findViewById<WebView>(R.id.webView).setBackgroundColor(0x00000000)

    }

    private fun initializeYoutubePlayer() {

        findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
        findViewById<WebView>(R.id.webView).visibility = View.GONE
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.VISIBLE

        // As a lifecycle observer, the YouTube view follows the activity's lifecycle events
        // without extra calls here.
        lifecycle.addObserver(findViewById<YouTubePlayerView>(R.id.youtubePlayerView))
        val tracker = YouTubePlayerTracker()

        /*Disable all buttons of default YouTube Player*/
        // youtube player 11 hands out its UI controller only for a ready player
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            // Runs once the player is ready. It replaces the default UI with the controller's root
            // view and hides the title, menu, fullscreen and YouTube buttons.
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                val playerUiController = DefaultPlayerUiController(findViewById(R.id.youtubePlayerView), youTubePlayer)
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).setCustomPlayerUi(playerUiController.rootView)
                playerUiController.showVideoTitle(false)
                playerUiController.showMenuButton(false)
                playerUiController.showFullscreenButton(false)
                playerUiController.showVideoTitle(false)
                playerUiController.showYouTubeButton(false)
                /*Disable all buttons of default YouTube Player*/

                playerUiController.setVideoTitle("my title")
                playerUiController.showBufferingProgress(true)
                // These ids are looked up inside the custom UI just installed, so they only
                // resolve after setCustomPlayerUi.
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.menu_button).visibility=View.GONE
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<TextView>(R.id.video_title)
                    .visibility=View.GONE
            }
        })
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).addYouTubePlayerListener(object :
            AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                val videoId = videoIdURL
                // The second argument is the start time in seconds, so playback begins one second
                // into the video.
                youTubePlayer.loadVideo(videoId!!, 1F)
                youTubePlaying = youTubePlayer
            }
        })

        // The branch depends on the orientation before the switch. In landscape it restores the
        // saved frame size and the fullscreen icon; otherwise it stretches the frame to match the
        // parent and shows the minimize icon. fullScreenVideo then flips the orientation.
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.fullVideoBT)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if(checkLandscapeOrientation()) {
                        findViewById<FrameLayout>(R.id.videoFrame).layoutParams = originalFrameParams
                        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.fullVideoBT).setImageDrawable(ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.ic_fullscreen
                        ))
                    } else {
                        val relativeParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        findViewById<FrameLayout>(R.id.videoFrame).layoutParams = relativeParams
                        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.fullVideoBT).setImageDrawable(ContextCompat.getDrawable(
                            baseContext,
                            R.drawable.ic_minimize_vd
                        ))
                    }
                    fullScreenVideo()
                }
            })


    }

    /**
     * Toggles the orientation. From landscape it asks for portrait and shows the back arrow; from
     * portrait it asks for landscape and hides it, so fullscreen shows no back control.
     */
    private fun fullScreenVideo() {
        if(checkLandscapeOrientation()) {
            changeOrientationToLandscape(false)
            findViewById<ImageView>(R.id.backIV).visibility = View.VISIBLE
        } else {
            changeOrientationToLandscape(true)
            findViewById<ImageView>(R.id.backIV).visibility = View.GONE
        }
    }

    /**
     * Needs API 24 and the picture-in-picture system feature. It saves the ExoPlayer position and
     * hides its controller so the small window shows only video. Only API 26 and up can build the
     * params; API 24 and 25 just get a toast.
     */
    private fun PictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            if (player != null) {
                videoPosition = player!!.currentPosition
                findViewById<PlayerView>(R.id.playerView).setUseController(false)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                //Enter PIP Mode on Android O +
                val pictureInPictureParams = PictureInPictureParams.Builder().build()
                enterPictureInPictureMode(pictureInPictureParams)

            } else {
                //PIP params need Android O +, so only notify the user
                Toast.makeText(this, "Your device doesn't supports PIP", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Direct media path: it builds an ExoPlayer, binds it to the PlayerView and starts loading
     * videoIdURL as a single media item.
     */
    private fun initializePlayer() {
        findViewById<RelativeLayout>(R.id.webViewRLL).visibility = View.GONE
        findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.GONE

        val trackSelector = DefaultTrackSelector(this)
        // Caps track selection at standard definition, so higher-resolution renditions in the
        // stream are not chosen.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd())
        player = SimpleExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .build()
        findViewById<PlayerView>(R.id.playerView).player = player
        findViewById<PlayerView>(R.id.playerView).setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
        val mediaItem = MediaItem.fromUri(videoIdURL)
        player!!.setMediaItem(mediaItem)
        player!!.playWhenReady = playWhenReady
        // Positioning happens before prepare, so loading begins at the requested window and
        // offset.
        player!!.seekTo(currentWindow, playbackPosition)
        player!!.prepare()

        // Same toggle as the YouTube button, but on the ExoPlayer controller's fullVideo image.
        findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.fullVideo)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (checkLandscapeOrientation()) {
                        findViewById<FrameLayout>(R.id.videoFrame).layoutParams = originalFrameParams
                        findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.fullVideo).setImageDrawable(ContextCompat.getDrawable(baseContext,
                            R.drawable.ic_fullscreen))
                    } else {
                        val relativeParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        findViewById<FrameLayout>(R.id.videoFrame).layoutParams = relativeParams
                        // Fill mode stretches the picture to the whole frame. Only this branch
                        // sets it, and the other branch does not reset it.
                        findViewById<PlayerView>(R.id.playerView).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                        findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.fullVideo).setImageDrawable(ContextCompat.getDrawable(baseContext,R.drawable.ic_minimize_vd))
                    }
                    fullScreenVideo()
                }
            })
    }

    /**
     * false asks for portrait and true for landscape. A fixed requested orientation also stops the
     * activity from rotating with the sensor.
     */
    fun changeOrientationToLandscape(shouldLandscape: Boolean) {
        this.requestedOrientation = if (!shouldLandscape) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    /**
     * Reads the current configuration, so it shows the orientation in effect now, not one that was
     * just requested.
     */
    fun checkLandscapeOrientation() : Boolean{
        val orientation = resources.configuration.orientation
        return (orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Applies the fullscreen flag again after a configuration change, such as the rotation that
     * changeOrientationToLandscape requests.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun onBackPressed() {
        // super runs first and starts finishing the activity; the ExoPlayer is then paused,
        // stopped and rewound to position 0.
        super.onBackPressed()
        if(player != null) {
            player!!.playWhenReady = false // stop playback
            player!!.stop()
            player!!.seekTo(0)
        }

    }

    override fun onDestroy() {
        // The player holds codecs, threads and buffers, so it is released with the activity.
        player?.release()
        // Clearing the field means the null checks in the back handlers skip a released player.
        player = null
        super.onDestroy()
    }

}
