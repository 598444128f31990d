/*
 * Plays one course lesson's video and shows the lesson's notes and resources on a single screen.
 * The launching intent supplies the lesson, a video type and a course id. The type picks one of
 * three players: a YouTube view, ExoPlayer for a direct URL, or a WebView that loads the Vimeo
 * player. A later intent delivered through onNewIntent stops the current player before the new
 * lesson starts. Playback state lives in fields that releasePlayer fills on stop and
 * initializePlayer reads back, while two server calls load the resource list and mark the lesson
 * completed.
 */
package com.talreRix.fragments.mycourses

import android.Manifest
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.Utility.downloadfiles.BackgroundDownloadService
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.listeners.PermCallback
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.courses.ResourcesData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.Locale

class VideoLessonActivity : BaseActivity(), PermCallback {
    /**
     * Saved by releasePlayer and fed back to the next ExoPlayer, so a player rebuilt after onStop
     * resumes in the same play or pause state.
     */
    private var playWhenReady: Boolean = true
    private var player: SimpleExoPlayer? = null
    /**
     * Together with playbackPosition, this is the ExoPlayer window index and millisecond offset
     * that initializePlayer seeks to. onNewIntent resets both to 0 so a new lesson starts from its
     * beginning.
     */
    private var currentWindow: Int = 0
    private var playbackPosition: Long = 0
    /**
     * Written only when picture-in-picture is requested while an ExoPlayer exists, and not read
     * anywhere in this class.
     */
    private var videoPosition: Long = 0
    /**
     * Replaced by every intent, in onCreate and in onNewIntent. Its videoYoutubeId holds the id
     * for both the YouTube and the Vimeo paths, and videoUrl is used only by ExoPlayer.
     */
    var lessonDate: CoursesDetail.Lesson = CoursesDetail.Lesson()
    /**
     * 0 selects YouTube, 1 selects ExoPlayer and 2 selects the Vimeo WebView. Any other value sets
     * up no player at all.
     */
    var videoType = 0
    var coursesId = 0
    /**
     * Set in onReady, so it stays null until the YouTube player has loaded once.
     */
    var youTubePlaying:YouTubePlayer? = null
    /**
     * Set before the YouTube view gets its listeners, so onNewIntent does not attach a second set
     * when a later lesson is also a YouTube video.
     */
    private var youTubeInitialised = false


    /**
     * Captured in onCreate before any fullscreen toggle runs. Each toggle restores these params
     * when it leaves landscape.
     */
    private var originalFrameParams: ViewGroup.LayoutParams? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The RTL direction and the forced locale are both applied before setContentView, so they
        // are in place before the layout is inflated.
        forceRTLIfSupported()

        Utils.forceLocale(this, Locale(Dependencies.getLocale(this)))
        setContentView(R.layout.activity_video)
        // The cast and the !! calls need the intent to carry a Lesson and a non-null extras
        // bundle; otherwise onCreate throws.
        lessonDate = intent.getSerializableExtra("lessonDate") as CoursesDetail.Lesson
        videoType = intent.extras!!.getInt("VideoType", 0)
        coursesId = intent.extras!!.getInt("coursesId", 0)
        val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
        // This is the same object that is put back later, so the frame returns to its layout-file
        // size when it leaves fullscreen.
        originalFrameParams = frameLayout.layoutParams

        // The player is picked before the tabs and the resource call are set up. The video starts
        // loading while the resource request is still running.
        initPlayerUi()
        setTabData()
        findViewById<ImageView>(R.id.backIV).setOnClickListener {
            // The back icon requests picture-in-picture rather than finishing the activity.
            PictureInPictureMode()
        }
        findViewById<RelativeLayout>(R.id.completedRL).setOnClickListener {
            var completed = lessonDate.isCompletedByUser
            // Requires isCompletedByUser to be non-null. A lesson that is already completed makes
            // the tap do nothing.
            if (completed!!.not()) {
                markAsCompleted()
            }
        }
        tabHandling()
        getRescourese()
        findViewById<TextView>(R.id.coursesNameTV).setText(lessonDate.title)
        // A lesson that is already completed gets the filled button style, with a white tick and
        // white text, in place of the default look.
        if (lessonDate.isCompletedByUser!!) {
            findViewById<TextView>(R.id.markComplteText).setText(getString(R.string.mark_as_completed))
            findViewById<RelativeLayout>(R.id.completedRL).background =
                ContextCompat.getDrawable(this, R.drawable.button_rounded)
            findViewById<TextView>(R.id.markComplteText).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_ans_tik_white,
                0,
                0,
                0
            )
            findViewById<TextView>(R.id.markComplteText).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
        }
    }

    /**
     * Posts the session token and lesson id. On success it either fills resourcesLL or shows the
     * empty-resources panel.
     */
    private fun getRescourese() {
        var params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(this))
            .add("lesson_id", lessonDate.lessonId)
        RestClient.getApiInterface(this).coursesResources(params.build().map)
            .enqueue(object : ResponseResolver<BaseModel>(this, false, true) {
                override fun success(it: BaseModel) {
                    var coursesData = it.toResponseModel(ResourcesData::class.java)
                    // Both lists must be non-null here. Rows are built only when at least one of
                    // the two lists has an entry.
                    if (coursesData.fileResources!!.isNotEmpty() ||
                        coursesData.linkResources!!.isNotEmpty()
                    ) {
                        findViewById<RelativeLayout>(R.id.noResourcesRL).visibility = View.GONE
                        setResourcesView(coursesData)
                    } else {
                        findViewById<RelativeLayout>(R.id.noResourcesRL).visibility = View.VISIBLE
                    }
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }

            })
    }

    /**
     * Appends one row per file resource and then one row per link resource to resourcesLL. Each
     * call adds rows without clearing earlier ones.
     */
    private fun setResourcesView(coursesData: ResourcesData) {
        for (i in 0 until coursesData.fileResources!!.size) {
            val view = LayoutInflater.from(this).inflate(R.layout.resourses_item_layout, null)
            view.findViewById<RelativeLayout>(R.id.fileRL).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.linkRL).visibility = View.GONE

            // An empty URL keeps the icon from the row layout. For example, "notes.pdf" gives
            // ".pdf", which getImageinDrawale turns into an icon.
            if (coursesData.fileResources!![i].resourceUrl!!.length > 0) {
                // extension including the leading dot, used to pick the file icon
                val extension =
                    coursesData.fileResources!![i].resourceUrl!!.substring(coursesData.fileResources!![i].resourceUrl!!.lastIndexOf("."))
                var imageView = view.findViewById<ImageView>(R.id.fileIconIV)
                getImageinDrawale(extension, imageView)
            }
            view.findViewById<TextView>(R.id.fileNameTV).text = coursesData.fileResources!![i].name!!
            // The row index is stored on the download icon so downloadFiles can find this row's
            // entry again. For example, the third file row carries tag 2.
            view.findViewById<ImageView>(R.id.downloadIV).tag = i


            view.findViewById<ImageView>(R.id.downloadIV).setOnClickListener {
                downloadFiles(view, coursesData)
            }
            findViewById<LinearLayout>(R.id.resourcesLL).addView(view)
        }


        var titleShown = false
        // Only the first link row shows the section title. With three links, row 0 shows it and
        // rows 1 and 2 hide it.
        for (i in 0 until coursesData.linkResources!!.size) {

            val view = LayoutInflater.from(this).inflate(R.layout.resourses_item_layout, null)
            view.findViewById<RelativeLayout>(R.id.fileRL).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.linkRL).visibility = View.VISIBLE
            if (titleShown.not()) {
                view.findViewById<TextView>(R.id.linkTitleTv).visibility = View.VISIBLE
                titleShown = true
            } else {
                view.findViewById<TextView>(R.id.linkTitleTv).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.link).text = coursesData.linkResources!![i].resourceUrl
            findViewById<LinearLayout>(R.id.resourcesLL).addView(view)
        }


    }

    /**
     * Starts BackgroundDownloadService with the URL and name of the file at the row's tag index.
     * The service is started only when checkPermissions returns true for both storage permissions.
     */
    private fun downloadFiles(view: View, coursesData: ResourcesData) {
        if (checkPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                999,
                this
            )
        ) {
            // This is the Int stored by setResourcesView, and it indexes fileResources.
            val tag = view.findViewById<ImageView>(R.id.downloadIV).tag
            val pos = tag as Int
            val intent = Intent(this, BackgroundDownloadService::class.java)
            intent.putExtra("fileUrl", coursesData.fileResources!![pos].resourceUrl)
            intent.putExtra("filename", coursesData.fileResources!![pos].name)
            // permGranted is empty, so granting the permission does not start the download by
            // itself. The tap has to be repeated.
            startService(intent)
        }


    }

    /**
     * Reached only from the completed button while the lesson is not yet completed.
     */
    private fun markAsCompleted() {
        var params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(this))
            .add("lesson_id", lessonDate.lessonId)
        RestClient.getApiInterface(this).markCompleted(params.build().map)
            .enqueue(object : ResponseResolver<BaseModel>(this, true, true) {
                override fun success(it: BaseModel) {
                    Utils.snackBar(this@VideoLessonActivity, "Successful completed")
                    // The button is hidden right away. The activity then returns RESULT_OK with an
                    // empty intent and closes through onBackPressed, so the caller receives the
                    // result.
                    findViewById<RelativeLayout>(R.id.completedRL).visibility = View.GONE
                    var i = Intent()
                    setResult(Activity.RESULT_OK, i)
                    onBackPressed()
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }

            })
    }

    private fun setTabData() {


        // A null or whitespace-only note shows the no-notes panel instead of the text.
        if (lessonDate.notes != null && lessonDate.notes!!.isNotBlank()) {
            findViewById<TextView>(R.id.notetext).text = lessonDate.notes
        } else {
            findViewById<TextView>(R.id.notetext).visibility = View.GONE
            findViewById<LinearLayout>(R.id.notNotesLL).visibility = View.VISIBLE

        }
    }

    /**
     * Each tab first clears both tab styles through unSelect, then highlights itself and shows
     * only its own panel. Exactly one of noteRL and resourcesLL is visible after a tap.
     */
    private fun tabHandling() {
        findViewById<TextView>(R.id.notesTV).setOnClickListener {
            unSelect()
            findViewById<TextView>(R.id.notesTV).background =
                ContextCompat.getDrawable(this@VideoLessonActivity, R.drawable.bottom_line_tab)
            findViewById<TextView>(R.id.notesTV).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            findViewById<RelativeLayout>(R.id.noteRL).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.resourcesLL).visibility = View.GONE
        }
        findViewById<TextView>(R.id.resourcesTV).setOnClickListener {
            unSelect()
            findViewById<TextView>(R.id.resourcesTV).background =
                ContextCompat.getDrawable(this@VideoLessonActivity, R.drawable.bottom_line_tab)
            findViewById<TextView>(R.id.resourcesTV).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
            findViewById<RelativeLayout>(R.id.noteRL).visibility = View.GONE
            findViewById<LinearLayout>(R.id.resourcesLL).visibility = View.VISIBLE
        }

    }

    /**
     * Resets both tabs to the unselected look so the next tap can highlight exactly one.
     */
    private fun unSelect() {
        findViewById<TextView>(R.id.notesTV).background =
            ContextCompat.getDrawable(this@VideoLessonActivity, R.color.home_bg_color)
        findViewById<TextView>(R.id.resourcesTV).background =
            ContextCompat.getDrawable(this@VideoLessonActivity, R.color.home_bg_color)
        findViewById<TextView>(R.id.notesTV).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black_50
            )
        )
        findViewById<TextView>(R.id.resourcesTV).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black_50
            )
        )
    }

    /**
     * Called once from onCreate. onNewIntent repeats the same three-way choice itself because it
     * also has to stop the previous player first.
     */
    private fun initPlayerUi() {


        if (videoType == 0) {
            initializeYoutubePlayer()

        } else if (videoType == 1) {
            initializePlayer()
        } else if (videoType == 2) {
            vimeoIntin()

        }
    }

    override fun onResume() {
        super.onResume()
        Utils.forceLocale(this, Locale(Dependencies.getLocale(this)))
    }

    /**
     * The player for the old videoType is stopped first, and only then are the new extras read.
     * For the WebView, loading about:blank stops the previous Vimeo page.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (videoType == 0) {
            // youTubePlaying is only set in onReady. It is null when this activity did not start
            // with a YouTube lesson, or when a new intent arrives before the player has finished
            // loading, and the pause is then skipped.
            youTubePlaying?.pause()
        } else if (videoType == 1) {
            // releasePlayer saves the old lesson's position, and the three resets below discard it
            // so the new lesson starts playing from zero.
            releasePlayer()
            playWhenReady = true
            playbackPosition = 0
            currentWindow = 0
        } else if (videoType == 2) {


            findViewById<WebView>(R.id.webView).loadUrl("about:blank")
            findViewById<WebView>(R.id.webView).visibility = View.GONE

        }
        // As in onCreate, the new intent must carry a Lesson and extras, or this throws.
        lessonDate = intent!!.getSerializableExtra("lessonDate") as CoursesDetail.Lesson
        videoType = intent.extras!!.getInt("VideoType", 0)
        coursesId = intent.extras!!.getInt("coursesId", 0)
        if (videoType == 0) {

            // Reuses the player from the first onReady. cueVideo only queues the video, so play()
            // is called next to start it. Before onReady, that callback loads the new lesson.
            youTubePlaying?.cueVideo(lessonDate.videoYoutubeId!!, 0f)
            youTubePlaying?.play()
            // This covers the case where the activity started with another video type, so the
            // YouTube view has no listeners yet.
            if (!youTubeInitialised) initializeYoutubePlayer()
            findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
            findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.VISIBLE
        } else if (videoType == 1) {
            // An ExoPlayer lesson that follows a YouTube or Vimeo lesson leaves the YouTube view
            // or the WebView as it was. initializePlayer hides only the YouTube view.
            initializePlayer()
        } else if (videoType == 2) {
            vimeoIntin()

        }


    }

    /**
     * Shows only the WebView and loads the Vimeo player page for the lesson's id. JavaScript is
     * enabled, caching is off, and playback waits for a user gesture.
     */
    private fun vimeoIntin() {
        findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.GONE
        findViewById<WebView>(R.id.webView).visibility = View.VISIBLE

        findViewById<WebView>(R.id.webView).getSettings().setSupportZoom(true);
        val wvSettings = findViewById<WebView>(R.id.webView).getSettings()
        wvSettings.setBuiltInZoomControls(false)
        wvSettings.setJavaScriptEnabled(true)
        wvSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        wvSettings.setPluginState(WebSettings.PluginState.ON)
        wvSettings.setMediaPlaybackRequiresUserGesture(true)
        // A background color of 0 is fully transparent, so the layout behind the WebView shows
        // through until the page draws.
        findViewById<WebView>(R.id.webView).setBackgroundColor(0);
        findViewById<WebView>(R.id.webView).loadUrl("https://player.vimeo.com/video/" + lessonDate.videoYoutubeId!!)
        findViewById<ImageView>(R.id.webViewFullIV).visibility = View.VISIBLE

        // Works like the ExoPlayer and YouTube fullscreen buttons. In portrait it stretches the
        // frame to match the parent and shows the minimize icon; in landscape it restores
        // originalFrameParams and the fullscreen icon. fullScreenVideo then flips the orientation.
        findViewById<ImageView>(R.id.webViewFullIV).setOnClickListener {
            if (checkLandscapeOrientation()) {
                val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
                frameLayout.layoutParams = originalFrameParams
                findViewById<ImageView>(R.id.webViewFullIV).setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_fullscreen))
            } else {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
                frameLayout.layoutParams = params
                findViewById<ImageView>(R.id.webViewFullIV).setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_minimize_vd))
            }
            fullScreenVideo()
        }


    }

    /**
     * Sets up three things on the YouTube view: lifecycle observation, a custom controls UI once a
     * player exists, and an onReady listener that loads the current lesson.
     */
    private fun initializeYoutubePlayer() {
        youTubeInitialised = true
        findViewById<PlayerView>(R.id.playerView).visibility = View.GONE
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.VISIBLE

        // The view is registered as a lifecycle observer of this activity.
        lifecycle.addObserver(findViewById<YouTubePlayerView>(R.id.youtubePlayerView))


        YouTubePlayerTracker()

        // youtube player 11 hands out its UI controller only for a ready player
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
            // Replaces the built-in controls with DefaultPlayerUiController and turns off the
            // menu, fullscreen, title and YouTube buttons. The menu button and title views are
            // then also hidden directly.
            override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                val playerUiController = DefaultPlayerUiController(findViewById(R.id.youtubePlayerView), youTubePlayer)
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).setCustomPlayerUi(playerUiController.rootView)
                playerUiController.showVideoTitle(false)

                playerUiController.showMenuButton(false)
                playerUiController.showFullscreenButton(false)
                playerUiController.showVideoTitle(false)
                playerUiController.showYouTubeButton(false)
                playerUiController.setVideoTitle("my title")
                playerUiController.showBufferingProgress(true)
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.menu_button).visibility = View.GONE
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<TextView>(R.id.video_title).visibility = View.GONE
            }
        })

        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).addYouTubePlayerListener(object :
            AbstractYouTubePlayerListener() {

            // Loads lessonDate's video starting at second 1. The player is kept so onNewIntent can
            // cue later lessons without rebuilding the view.
            override fun onReady(youTubePlayer: YouTubePlayer) {
                youTubePlayer.loadVideo(lessonDate.videoYoutubeId!!,1f)
                youTubePlaying =youTubePlayer
            }
        })
        // The fullscreen icon inside the YouTube view toggles the frame size the same way as the
        // other two players.
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.fullVideoBT).setOnClickListener {
            if (checkLandscapeOrientation()) {
                val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
                frameLayout.layoutParams = originalFrameParams
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.fullVideoBT).setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_fullscreen))
            } else {
                val params = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
                frameLayout.layoutParams = params
                findViewById<YouTubePlayerView>(R.id.youtubePlayerView).findViewById<ImageView>(R.id.fullVideoBT).setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_minimize_vd))
            }
            fullScreenVideo()
        }

    }



    /**
     * Decides from the current orientation, not the requested one. Portrait requests landscape and
     * hides the back icon and the button row; landscape requests portrait and shows them again.
     */
    private fun fullScreenVideo() {
        if (checkLandscapeOrientation()) {
            changeOrientationToLandscape(false)
            findViewById<ImageView>(R.id.backIV).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.buttonRL).visibility = View.VISIBLE
        } else {
            changeOrientationToLandscape(true)
            findViewById<ImageView>(R.id.backIV).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.buttonRL).visibility = View.GONE
        }
    }

    /**
     * Does nothing below Android N or without the picture-in-picture feature. Between N and O it
     * shows a toast, and on O and above it enters picture-in-picture with default params.
     */
    private fun PictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && packageManager
                .hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
        ) {
            // The ExoPlayer position is saved and its controller hidden before the window shrinks.
            if (player != null) {
                videoPosition = player!!.currentPosition
                findViewById<PlayerView>(R.id.playerView).useController = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(PictureInPictureParams.Builder().build())
            } else {
                Toast.makeText(
                    this,
                    "Your device doesn't supports PIP",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Builds a new ExoPlayer for lessonDate.videoUrl with video tracks capped at SD size, seeks to
     * the saved window and position, and prepares it.
     */
    private fun initializePlayer() {
        findViewById<PlayerView>(R.id.playerView).visibility = View.VISIBLE
        findViewById<YouTubePlayerView>(R.id.youtubePlayerView).visibility = View.GONE

        val trackSelector = DefaultTrackSelector(this)
        // setMaxVideoSizeSd limits track selection to standard definition, so higher-resolution
        // renditions are not picked.
        trackSelector.setParameters(trackSelector.buildUponParameters().setMaxVideoSizeSd())
        player = SimpleExoPlayer.Builder(this)
            .setTrackSelector(trackSelector)
            .build()

        findViewById<PlayerView>(R.id.playerView).player = player
        findViewById<PlayerView>(R.id.playerView).setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)

        val mediaItem = MediaItem.fromUri(lessonDate.videoUrl!!)
        player!!.setMediaItem(mediaItem)
        player!!.setPlayWhenReady(playWhenReady)
        // After onStop and onStart, this resumes from the position saved by releasePlayer. After
        // onNewIntent both values are 0.
        player!!.seekTo(currentWindow, playbackPosition)
        player!!.prepare()

        findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.fullVideo)
            .setOnClickListener {
                if (checkLandscapeOrientation()) {
                    val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
                    frameLayout.layoutParams = originalFrameParams
                    findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.fullVideo).setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_fullscreen))
                } else {
                    val params = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val frameLayout = findViewById<FrameLayout>(R.id.videoFrame)
                    frameLayout.layoutParams = params
                    // Only entering fullscreen switches the resize mode to FILL, stretching the
                    // video to the whole frame.
                    findViewById<PlayerView>(R.id.playerView).setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL)
                    findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.fullVideo).setImageDrawable(ContextCompat.getDrawable(baseContext, R.drawable.ic_minimize_vd))
                }
                fullScreenVideo()
            }

    }

    /**
     * Sets a fixed orientation instead of a sensor-driven one, so the screen stays in the
     * requested orientation until the next toggle.
     */
    fun changeOrientationToLandscape(shouldLandscape: Boolean) {
        requestedOrientation =
            if (shouldLandscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun hideSystemUi() {
        findViewById<PlayerView>(R.id.playerView).systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    /**
     * Copies the play state, position and window index into fields before releasing. The player is
     * then set to null so onStart knows it must build a new one.
     */
    private fun releasePlayer() {
        if (player != null) {
            playWhenReady = player!!.playWhenReady
            playbackPosition = player!!.currentPosition
            currentWindow = player!!.currentWindowIndex
            player!!.release()
            player = null
        }
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // Controls, the back icon and the button row are hidden in the small window and restored
        // when picture-in-picture ends.
        if (isInPictureInPictureMode) {
            Log.d(TAG, "onPictureInPictureModeChanged: Entered PIP")
            findViewById<PlayerView>(R.id.playerView).useController = false
            findViewById<ImageView>(R.id.backIV).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.buttonRL).visibility = View.GONE

        } else {
            Log.d(TAG, "onPictureInPictureModeChanged: Exited PIP")
            findViewById<PlayerView>(R.id.playerView).useController = true
            findViewById<ImageView>(R.id.backIV).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.buttonRL).visibility = View.VISIBLE
        }
    }

    /**
     * Reads the configuration that is currently applied, so the result changes only after a
     * requested rotation has taken effect.
     */
    fun checkLandscapeOrientation(): Boolean {
        val orientation = resources.configuration.orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * The ExoPlayer is released whenever the activity stops. onStart rebuilds it for an ExoPlayer
     * lesson when the activity returns.
     */
    override fun onStart() {
        super.onStart()
        // The null check stops a second player from being built right after onCreate, because
        // onStart follows onCreate while the first player still exists.
        if (videoType == Keys.VIDEO_TYPE.OTHER && player == null) initializePlayer()
    }

    override fun onStop() {
        super.onStop()
        // Each stop frees the ExoPlayer and keeps its position in the fields, so onStart can
        // rebuild it.
        releasePlayer()
    }

    /**
     * permGranted and permDenied are empty, so a permission result from the download request
     * triggers no follow-up here.
     */
    override fun permGranted(resultCode: Int) {
    }

    override fun permDenied(resultCode: Int) {
    }

    private fun forceRTLIfSupported() {
        // Only the "ar" locale code forces right-to-left layout. The API check is needed because
        // layoutDirection exists only from Jelly Bean MR1 onward.
        if (Dependencies.getLocale(this) == "ar") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            }
        }
    }
}
