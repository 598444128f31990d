/*
 * Shows one course lesson: the serialized lesson and course id come from the fragment arguments,
 * the title and HTML description fill the screen, and two tabs switch between the notes panel and
 * the resources list. When the view is created, the fragment asks the server for the lesson's
 * resources and inflates one row per file and per link into resourcesLL. File rows start a
 * background download service once storage permissions are granted. The completion button posts
 * the lesson to the server, and on success the host activity gets RESULT_OK and goes back.
 * Arguments must be set before onViewCreated runs, because they are read with !!.
 */
package com.talreRix.fragments.mycourses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.RelativeSizeSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sydedex.utils.BetterLinkMovementMethod
import com.sydedex.utils.URLSpanNoUnderline
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.Utility.downloadfiles.BackgroundDownloadService
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.courses.ResourcesData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.fragment_text_lesson.*
import kotlinx.android.synthetic.main.resourses_item_layout.view.*

class TextLessonFragment : BaseFragment() {
    // Holds a placeholder until onViewCreated replaces it with the "lessonDate" argument.
    // isCompletedByUser is read with !!, so a lesson without that flag throws.
    var lessonDate: CoursesDetail.Lesson = CoursesDetail.Lesson()
    // Read from the "coursesId" argument, and falls back to 0 when that key is absent.
    var coursesId: Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_text_lesson, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws if the "lessonDate" argument is missing or is not a
        // CoursesDetail.Lesson.
        lessonDate = arguments!!.getSerializable("lessonDate") as CoursesDetail.Lesson
        coursesId = arguments!!.getInt("coursesId", 0)
        tabHandling()
        coursesNameTV.text = lessonDate.title
        completedRL.setOnClickListener {
            // Sends the completion request only while the lesson is not completed. After a
            // successful request the button is hidden, so it cannot be sent twice from this view.
            if(!lessonDate.isCompletedByUser!!)markAsCompleted()
        }
        setData()
        backIV.setOnClickListener {
            baseActivity!!.onBackPressed()
        }
        // An already completed lesson gets the filled button style, with white text and a tick
        // icon. Its click listener then does nothing.
        if (lessonDate.isCompletedByUser!!) {
            markComplteText.text = getString(R.string.mark_as_completed)
            completedRL.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.button_rounded)
            markComplteText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ans_tik_white, 0, 0, 0)
            markComplteText.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.white))
        }
        // Resources are requested each time the view is created, with no caching.
        getRescourese()
    }

    // A null or blank description hides the note text and shows the empty-notes placeholder.
    // Otherwise the description is rendered as HTML, and LinkMovementMethod makes its links
    // tappable.
    private fun setData() {
        if (lessonDate.description.isNullOrBlank()) {
            notetext.visibility = View.GONE
            notNotesLL.visibility = View.VISIBLE
        } else {
            notetext.text = parseHtmlText(lessonDate.description)
            notetext.movementMethod = LinkMovementMethod.getInstance()
            notetext.setLinksClickable(true)
        }
    }

    // Null input becomes an empty SpannableString. From API 24 on,
    // FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH separates paragraph-level blocks with a single line
    // break. Older versions use the legacy one-argument fromHtml.
    fun parseHtmlText(html: String?): Spanned {
        return if(html == null) {
            SpannableString("")
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH)
            } else {
                Html.fromHtml(html)
            }
        }
    }

    // Lowercases the capitalised prefixes "Http" and "WWW" so the lowercase checks in
    // urlClickListener match them. Then it trims the text, renders it as HTML, and swaps every
    // link span for a non-underlined one.
    private fun setTextMessage(tvMessage: TextView, message: String) {
        val processedMessage = message.replace("Http", "http")
                .replace("Https", "https")
                .replace("WWW", "www")

        // Trim leading and trailing whitespace/control characters
        val start: Int
        val end: Int
        var startPoint = 0
        var endPoint = processedMessage.length - 1
        var visible = false
        // The loop first moves startPoint past characters <= ' ', then moves endPoint back the
        // same way. Example: "  ab \n" (length 6) gives startPoint 2 and endPoint 3, so "ab". An
        // empty or all-whitespace string ends with startPoint = endPoint + 1 and yields an empty
        // substring.
        while (startPoint <= endPoint) {
            val text = when (visible) {
                true -> (processedMessage[endPoint] <= ' ')
                else -> (processedMessage[startPoint] <= ' ')
            }
            if (!visible) {
                if (!text) visible = true else startPoint++
            } else {
                if (!text) break else endPoint--
            }
        }
        start = startPoint
        end = endPoint
        // Raw newlines are turned into <br> because Html.fromHtml collapses plain newlines into
        // spaces.
        val correctString = processedMessage.subSequence(start, end + 1).toString().replace("\n", "<br>")
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                    correctString,
                    Html.FROM_HTML_OPTION_USE_CSS_COLORS
            )
        } else {
            val str = correctString
            Html.fromHtml(str)
        }

        if (result != null) {
            // The cast relies on the Spanned returned by Html.fromHtml also being Spannable, so
            // its spans can be changed in place.
            val strBuilder = result as Spannable
            val size = strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java).size
            // Each URLSpan is removed and a URLSpanNoUnderline with the same url is set over the
            // same start and end, which keeps the links but drops the underline.
            for (span in strBuilder.getSpans(0, strBuilder.length, URLSpan::class.java)) {
                val start = strBuilder.getSpanStart(span)
                val end = strBuilder.getSpanEnd(span)
                strBuilder.removeSpan(span)
                val url = span.url
                strBuilder.setSpan(URLSpanNoUnderline(url), start, end, 0)
            }
            val strBuilderVal = strBuilder as Spanned
            tvMessage.text = strBuilderVal
            tvMessage.movementMethod = BetterLinkMovementMethod.getInstance()
            // The text is copied with a RelativeSizeSpan of 1f, which leaves the size unchanged.
            // linkifyHtmlNone then attaches BetterLinkMovementMethod so that taps go to
            // urlClickListener.
            val sSpan: Spannable = SpannableString(strBuilderVal)
            sSpan.setSpan(RelativeSizeSpan(1f), 0, strBuilder.length, 0)
            tvMessage.text = sSpan
            BetterLinkMovementMethod.linkifyHtmlNone(tvMessage).setOnLinkClickListener(urlClickListener)
        } else {
            tvMessage.text = message
        }
    }

    private val urlClickListener = BetterLinkMovementMethod.OnLinkClickListener { textView, url ->
        val urlData = if (url.toLowerCase().contains("http") || url.toLowerCase().contains("www")) {
            url.replace("<b>", "").replace("<i>", "").replace("</i>", "").replace("</b>", "")
                .replace("</br>", "").replace("<br>", "")
        } else
            return@OnLinkClickListener true
        try {
            val finalURL = if (urlData.startsWith("www")) "http://$urlData" else urlData
            val intent =
                Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(finalURL)
            startActivity(intent)
        } catch (e: Exception) {
        }
        true
    }

    // Each tab first resets both tabs through unSelect, then highlights itself and shows its own
    // panel while hiding the other.
    private fun tabHandling() {
        notesTV.setOnClickListener {
            unSelect()
            notesTV.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.bottom_line_tab)
            notesTV.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black))
            noteRL.visibility = View.VISIBLE
            resourcesLL.visibility = View.GONE
        }
        resourcesTV.setOnClickListener {
            unSelect()
            resourcesTV.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.bottom_line_tab)
            resourcesTV.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black))
            noteRL.visibility = View.GONE
            resourcesLL.visibility = View.VISIBLE
        }
    }

    // Gives both tabs the unselected look: background colour home_bg_color and text colour
    // black_50.
    private fun unSelect() {
        notesTV.background = ContextCompat.getDrawable(baseActivity!!, R.color.home_bg_color)
        resourcesTV.background = ContextCompat.getDrawable(baseActivity!!, R.color.home_bg_color)
        notesTV.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black_50))
        resourcesTV.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black_50))
    }

    // Posts the session token and lesson id to markCompleted. On success the button is hidden,
    // RESULT_OK is set on the host activity and the screen goes back. On failure the error message
    // is shown as a toast.
    private fun markAsCompleted() {
        val nameValuePairs = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("lesson_id", lessonDate.lessonId)
            .build()
        val call = RestClient.getApiInterface(baseActivity!!)
            .markCompleted(nameValuePairs.map)
        call.enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // The response can arrive after the fragment's view is destroyed, and the
                // view-bound widgets used below would then be unusable.
                if (view == null) return
                Utils.snackBar(baseActivity!!, "Successful completed")
                completedRL.visibility=View.GONE
                val intent = Intent()
                baseActivity!!.setResult(Activity.RESULT_OK, intent)
                baseActivity!!.onBackPressed()
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    // Uses the same session token and lesson id parameters as markAsCompleted, but calls
    // coursesResources.
    private fun getRescourese() {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("lesson_id", lessonDate.lessonId)
            .build()
        val call = RestClient.getApiInterface(baseActivity!!)
            .coursesResources(params.map)
        call.enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, false, true){
            override fun success(baseModel: BaseModel) {
                if (view == null) return
                val resourcesData = baseModel.toResponseModel(ResourcesData::class.java)
                // Both lists are dereferenced with !!, so the response must contain both. When
                // both are empty, only the no-resources placeholder is shown.
                if (resourcesData.fileResources!!.isEmpty() && resourcesData.linkResources!!.isEmpty()) {
                    noResourcesRL.visibility = View.VISIBLE
                    return
                }
                noResourcesRL.visibility = View.GONE
                setResourcesView(resourcesData)
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    // Appends all file rows first and then all link rows to resourcesLL. Nothing is removed first,
    // so each call adds rows to whatever is already there.
    private fun setResourcesView(resourcesData: ResourcesData){
        for (i in 0 until resourcesData.fileResources!!.size){
            val item = LayoutInflater.from(baseActivity!!).inflate(R.layout.resourses_item_layout, null)
            item.fileRL.visibility = View.VISIBLE
            item.linkRL.visibility = View.GONE
            if (resourcesData.fileResources!![i].resourceUrl!!.isNotEmpty()){
                // The extension runs from the last '.' and includes the dot. For example,
                // ".../notes.pdf" gives ".pdf", which getImageinDrawale uses to set the row icon.
                val index = resourcesData.fileResources!![i].resourceUrl!!.lastIndexOf(".")
                val ext = resourcesData.fileResources!![i].resourceUrl!!.substring(index)
                baseActivity!!.getImageinDrawale(ext, item.fileIconIV)
            }
            item.fileNameTV.text = resourcesData.fileResources!![i].name!!
            // The row index is stored in the download button's tag, and downloadFiles reads it
            // back to pick the matching file resource.
            item.downloadIV.tag = i
            item.downloadIV.setOnClickListener {
                downloadFiles(item, resourcesData)
            }
            resourcesLL.addView(item)
        }
        // Only the first link row shows linkTitleTv, so the title appears once as a header above
        // all the links.
        var linkTitle = false
        for (i in 0 until resourcesData.linkResources!!.size){
            val item = LayoutInflater.from(baseActivity!!).inflate(R.layout.resourses_item_layout, null)
            item.fileRL.visibility = View.GONE
            item.linkRL.visibility = View.VISIBLE
            if (!linkTitle){
                linkTitle = true
                item.linkTitleTv.visibility = View.VISIBLE
            }else{
                item.linkTitleTv.visibility = View.GONE
            }
            item.link.text = resourcesData.linkResources!![i].resourceUrl
            resourcesLL.addView(item)
        }
    }

    // The download starts only when checkPermissions returns true for both storage permissions.
    // The service gets the file's url and name as the "fileUrl" and "filename" extras. When the
    // check returns false, this call starts no download.
    private fun downloadFiles(item: View, resourcesData: ResourcesData){
        if(baseActivity!!.checkPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 999, this)){
            val index = item.downloadIV.tag as Int
            val downloadIntent = Intent(baseActivity!!, BackgroundDownloadService::class.java)
            downloadIntent.putExtra("fileUrl", resourcesData.fileResources!![index].resourceUrl)
            downloadIntent.putExtra("filename", resourcesData.fileResources!![index].name)
            baseActivity!!.startService(downloadIntent)
        }
    }

    override fun permDenied(resultCode: Int) {}

    override fun permGranted(resultCode: Int) {}
}
