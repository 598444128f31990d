/*
 * Shows a channel's shared attachments in a three-column grid, fetching them page by page from the
 * attachment-list endpoint and opening whichever item is tapped. getMediaLIst sends the request
 * and hands the response to MediaListCallback together with this activity and the requested
 * offset. setAdapter binds dataList to the grid and, on downward scrolls, asks for the next page
 * while isNextPage is set and apiInProgress is clear. Taps go through onItemClick: images open in
 * ImageDisplayActivity, while other non-audio files are opened from local storage when found
 * there, or else downloaded with PRDownloader and passed back through openFile.
 */
package com.sydedex.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.sydedex.HippoConfig
import com.sydedex.R
import com.sydedex.adapter.MediaFileItemAdapter
import com.sydedex.constant.FuguAppConstant
import com.sydedex.database.CommonData
import com.sydedex.model.Image
import com.sydedex.model.attachmentData.AttachmentDataList
import com.sydedex.retrofit.ApiInterface
import com.sydedex.retrofit.CommonParams
import com.sydedex.retrofit.RestClient
import com.sydedex.utils.Utils
import com.sydedex.utils.fileUpload.FileManager
import com.sydedex.utils.fileUpload.FileuploadModel
import com.sydedex.utils.filepicker.Util
import com.sydedex.utils.zoomview.ZoomageView

import kotlinx.android.synthetic.main.activity_media_list.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaListActivity : FuguBaseActivity(), MediaFileItemAdapter.ItemListener {

    /**
     * Set to this in onCreate, before any tap or download callback can run, and used as the
     * Context for intents and toasts.
     */
    private lateinit var activity: Activity
    /**
     * Set to true just before each request is sent; while it is true the scroll listener starts no
     * new request.
     */
    var apiInProgress: Boolean = false
    internal var mediaAdapter: MediaFileItemAdapter? = null
    /**
     * Offset sent as page_start: 0 for the first request, then recomputed from the size of
     * dataList on each scroll-triggered load.
     */
    private var page_start = 0
    private var channelID: String? = ""
    /**
     * Page size sent as row_count with every request.
     */
    internal var row_count = 30
    /**
     * The adapter is built over this same list object, so rows added to it can be shown by that
     * adapter.
     */
    var dataList: ArrayList<AttachmentDataList> = ArrayList()
    /**
     * Scroll-triggered paging runs only while this is true.
     */
    var isNextPage: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_list)
        setSupportActionBar(my_toolbar)
        setToolbar(my_toolbar, getString(R.string.shared_media))
        activity = this
        // Stays null when the extra is missing, and is still added to the request params as it is.
        channelID = intent.getStringExtra("channelID")
        // The first page is requested as soon as the layout is set: offset 0 with 30 rows.
        getMediaLIst(page_start, row_count)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The second argument is sent as row_count, a number of rows, not an end index; pageStart is
     * also passed to the callback so it knows which offset the response belongs to.
     */
    private fun getMediaLIst(pageStart: Int, pageEnd: Int) {

        val params: CommonParams = CommonParams.Builder()
            .add("app_secret_key", HippoConfig.getInstance().appKey)
            .add("channel_id", channelID)
            .add("page_start", pageStart)
            .add("row_count", pageEnd)
            .add("device_details", CommonData.deviceDetails(this))
            .build()

        // Set before enqueueing so that scroll events arriving before the response cannot start a
        // second, duplicate request.
        apiInProgress = true
        val apiInterface: ApiInterface = RestClient.getApiInterface()
        apiInterface.getAttachmentList(params.map)
            .enqueue(
                MediaListCallback(
                    this,
                    pageStart, this, true, true
                )
            )
    }

    /**
     * Builds a fresh adapter over dataList and shows either the grid or the empty-state view,
     * depending on whether dataList holds any rows.
     */
    fun setAdapter() {
        val gridLayoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        sharedMediaRV.layoutManager = gridLayoutManager
        mediaAdapter = MediaFileItemAdapter(this, dataList, this)
        sharedMediaRV.adapter = mediaAdapter
        if (dataList.size > 0) {
            noDataFound.visibility = View.GONE
            sharedMediaRV.visibility = View.VISIBLE
        } else {
            noDataFound.visibility = View.VISIBLE
            sharedMediaRV.visibility = View.GONE
        }
        sharedMediaRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Load the next page when scrolling down and no request is running
                if (dy > 0 && isNextPage && !apiInProgress) {
                    // Worked example: after a first page of 30 items, dataList.size is 30, so the
                    // next request uses page_start 31.
                    page_start = dataList.size + 1
                    getMediaLIst(page_start, row_count)
                }
            }
        })
    }

    /**
     * A null or empty document type counts as an image, as does any type containing "image"; every
     * other item goes to openFile.
     */
    override fun onItemClick(item: AttachmentDataList?, imageView: View) {
        if (item == null) return
        if ((item.document_type == null) ||
            (item.document_type!!.isEmpty()) ||
            (item.document_type!!.contains("image"))
        ) {
            openImage(item, imageView)
        } else
            openFile(item)
    }

    private fun openImage(item: AttachmentDataList?, imageView: View) {
        try {
            // When preventMultipleClicks returns false, the tap is ignored, so rapid repeat taps
            // do not open several viewers.
            if (!Utils.preventMultipleClicks()) {
                return
            }

            val intent = Intent(activity, ImageDisplayActivity::class.java)
            // Prefers imageUrl and falls back to url when imageUrl is null or empty.
            val url = if (TextUtils.isEmpty(item?.imageUrl)) item?.url else item?.imageUrl
            intent.putExtra(
                "image", Image(
                    url,
                    if (item != null) item.thumbnailUrl else null,
                    if (item != null) item.muid else null,
                    "",
                    ""
                )
            )
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun openFile(item: AttachmentDataList?) {
        try {

            // Audio items are compared case-insensitively with the AUDIO constant's string and are
            // not opened here at all.
            if (item?.document_type.equals(
                    FuguAppConstant.DocumentType.AUDIO.toString(),
                    true
                )
            )
                return

            val fileName = Util.getFileName(item?.fileName, item?.muid)
            // Looks up an existing local copy by the built file name inside the folder mapped to
            // this document type; an empty result means the file must be downloaded first.
            var localPath = FileManager.getInstance().getLocalPath(
                fileName,
                FOLDER_TYPE[item?.document_type]
            )

            if (!TextUtils.isEmpty(localPath)) {
                // In this branch an empty type becomes "", which fails the video check below, so
                // the file goes to the device file opener.
                val documentType = if (item!!.document_type.isEmpty()) {
                    ""
                } else item.document_type

                if (documentType.contains("video")) {
                    val intent = Intent(activity, VideoPlayerActivity::class.java)
                    intent.putExtra("url", localPath)
                    intent.putExtra("title", item.fileName)
                    activity.startActivity(intent)
                } else
                    FileManager.getInstance().openFileInDevice(
                        activity, localPath,
                        object : FileManager.FileCopyListener {
                            override fun largeFileSize() {
                            }

                            // Called when the device has nothing to open the file with; the user
                            // sees the no_handler message.
                            override fun onError() {
                                Toast.makeText(
                                    activity,
                                    getString(R.string.no_handler),
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                            override fun onCopingFile(
                                b: Boolean,
                                fileuploadModel: FileuploadModel
                            ) {
                            }
                        })
            } else {
                // In the download branch an empty type is stored in the folder mapped to "image".
                val documentType = if (item!!.document_type.isEmpty()) {
                    "image"
                } else{
                    item.document_type}

                var matchedFileName = item.fileName

                if (TextUtils.isEmpty(matchedFileName)) {
                    val sdf = SimpleDateFormat(
                        "ddMMyyyy_hhmmss",
                        Locale.ENGLISH
                    )
                    // Fallback name built from the current time in the pattern day, month, year,
                    // underscore, 12-hour time, always ending in .jpg.
                    matchedFileName = "Hippochat_" + sdf.format(Date()) + ".jpg"
                }

                val folderPath = Util.getOrCreateDirectoryPath(FuguBaseActivity.FOLDER_TYPE[documentType])
                downloadFileFromUrl(folderPath, matchedFileName!!, item)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun downloadFileFromUrl(dirPath: String, initialFileName: String, list: AttachmentDataList) {
        var matchedFileName = initialFileName
        // When the name lacks the muid, it is rebuilt as the base name, an underscore, the muid, a
        // dot and the extension, keeping names of different attachments apart.
        if (!matchedFileName.contains(list.muid)) {
            matchedFileName = Util.extractFileNameWithoutSuffix(matchedFileName) + '_' + list.muid + '.' + Util.getExtension(
                matchedFileName
            )
        }

        PRDownloader.download(list.url, dirPath, matchedFileName).build()
            .setOnStartOrResumeListener {
                // The progress bar is shown each time the download starts or resumes.
                progressPB.visibility = View.VISIBLE
                Log.v("FuguMessageAdapter.TAG", "OnStartOrResumeListener")
            }
            .setOnProgressListener { }
            .start(object : OnDownloadListener {
                // After completion openFile runs again for the same item, so it can find the new
                // local copy and open it.
                override fun onDownloadComplete() {
                    progressPB.visibility = View.GONE
                    openFile(list)
                }

                // On failure only the progress bar is hidden; the user is shown no message.
                override fun onError(error: com.downloader.Error) {
                    progressPB.visibility = View.GONE
                }
            })

    }

    /**
     * Shows the image at url in a translucent full-screen dialog with a zoomable view, loaded as a
     * bitmap through Glide.
     */
    private fun showImageDialog(activity: Context, url: String) {
        try {
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.setContentView(R.layout.fugu_image_dialog)
            val window = dialog.window!!
            // A dim amount of 1.0 fully darkens the content behind the dialog.
            window.attributes.dimAmount = 1.0F
            window.attributes.windowAnimations = R.style.CustomDialog
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            dialog.setCancelable(true)
            // Back dismisses the dialog but touches outside it do not; the tvCross view closes it
            // through ImageDialogCloseListener.
            dialog.setCanceledOnTouchOutside(false)
            val ivImage = dialog.findViewById<ZoomageView>(R.id.ivImage)

            val options = RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.hippo_placeholder)
                .error(R.drawable.hippo_placeholder)
                .fitCenter()
                .priority(Priority.HIGH)
                .transforms(CenterCrop(), RoundedCorners(3))

            Glide.with(activity)
                .asBitmap()
                .apply(options)
                .load(url)
                .into(ivImage)

            val closeImage = dialog.findViewById<TextView>(R.id.tvCross)
            // The send button in the shared dialog layout is hidden because this dialog is only
            // for viewing.
            dialog.findViewById<ImageView>(R.id.ivSend).visibility = View.GONE
            closeImage.setOnClickListener(ImageDialogCloseListener(dialog))

            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
