/*
 * Builds one read-only display view for a single listing custom field, inflated from
 * expert_profile_layout, and returns it to the caller. The constructor inflates the layout and
 * caches its child views. Each render method then sets the title, reveals the one section that
 * suits the field's kind and returns the same root view. Because every render call writes into
 * that shared view, one instance should serve one field. The file section works out an extension
 * with getfileExt, classes it with getViewType, and then either loads an image with Glide or shows
 * a type icon and file name.
 */
package com.talreRix.CustomView.ProductDetailCustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.talreRix.CustomView.chipview.FlowLayout
import com.talreRix.CustomView.chipview.TagAdapter
import com.talreRix.CustomView.chipview.TagFlowLayout
import com.talreRix.R
import com.talreRix.Utility.ExpandableTextView
import com.talreRix.Utility.Font
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Codes.FileExtension
import com.talreRix.appdata.Codes.ViewType
import com.talreRix.models.AppConfig.ListingCustomField

class ExpertProfileCustFields(var context: Context) {
    /**
     * The single root view that every render method returns; it is created once in init and never
     * replaced.
     */
    private val view: View

    /**
     * Each child reference is looked up once in init, and every render method writes to these same
     * views, so a second render call on one instance adds its section to the view the first call
     * returned.
     */
    val descriptionTV: ExpandableTextView
    val titleTV: TextView
    val chiplayout: TagFlowLayout
    val descriptionRL: RelativeLayout
    val textfieldTV: TextView
    val readMore: TextView
    val arrow: ImageView
    val imageRL: RelativeLayout
    val fileIconIV: ImageView
    val fileNameTV: TextView
    val imageView: ImageView

    /**
     * Inflating with a null root means the layout's own root layout_ attributes are not applied
     * until the caller adds the view to a parent.
     */
    init {
        view = LayoutInflater.from(context)
            .inflate(R.layout.expert_profile_layout, null)
        descriptionTV = view.findViewById<ExpandableTextView>(R.id.descriptionTV) as ExpandableTextView
        titleTV = view.findViewById<TextView>(R.id.titleTV)
        chiplayout = view.findViewById<TagFlowLayout>(R.id.chiplayout)
        descriptionRL = view.findViewById<RelativeLayout>(R.id.descriptionRL)
        textfieldTV = view.findViewById<TextView>(R.id.textfieldTV)
        readMore = view.findViewById<TextView>(R.id.readMore)
        arrow = view.findViewById<ImageView>(R.id.arrow)
        imageRL = view.findViewById<RelativeLayout>(R.id.imageRL)
        fileIconIV = view.findViewById<ImageView>(R.id.fileIconIV)
        fileNameTV = view.findViewById<TextView>(R.id.fileNameTV)
        imageView = view.findViewById<ImageView>(R.id.imageView)
    }

    /**
     * Shows each string of finalValueList as a chip. The list may be null and is handed to
     * TagAdapter unchanged.
     */
    fun renderCheckBoxFields(
        customFieldValue: ListingCustomField,
        finalValueList: ArrayList<String>?
    ): View {
        titleTV.text = customFieldValue.name
        chiplayout.visibility = View.VISIBLE
        chiplayout.setMaxSelectCount(10)
        chiplayout.adapter = object : TagAdapter<String>(finalValueList) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                // Each chip is inflated against the flow layout with attachToRoot false, so it
                // comes back unattached and the flow layout places it itself.
                val v = LayoutInflater.from(context).inflate(
                    R.layout.chip_layout,
                    parent, false
                )
                val tv = v.findViewById<TextView>(R.id.textview)
                tv.text = t
                return v

            }
        }


        return view
    }

    /**
     * Wires the expand and collapse toggle and decides whether the toggle is shown at all;
     * renderDescription calls it after setting the text.
     */
    private fun setReadMore() {
        readMore.setOnClickListener {
            // Collapsed leaves the arrow at 0 degrees with "view more"; expanded turns it to -90
            // degrees with "view less", so each click flips all three together.
            if (descriptionTV.isExpanded()) {
                descriptionTV.collapse()
                arrow.rotation = 0f
                readMore.text = "view more"
            } else {
                arrow.rotation = -90f
                descriptionTV.expand()
                readMore.text = "view less"
            }
        }

        // The check is posted to run later on the UI thread so that the line count reflects the
        // text as laid out, not the state at call time.
        descriptionTV.post {
            // Text of two or more lines shows both readMore and the arrow, for example 3 lines; a
            // single line hides both.
            if (descriptionTV.getLineCount() >= 2) {
                readMore.visibility = View.VISIBLE
                arrow.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.GONE
                readMore.visibility = View.GONE
            }
        }
    }



    /**
     * Shows the first value as a long text in the expandable description area.
     */
    fun renderDescription(customFieldValue: ListingCustomField): View {
        titleTV.text = customFieldValue.name
        descriptionRL.visibility = View.VISIBLE
        if (customFieldValue.finalValue?.isNotEmpty() == true) {
            // Only element 0 is used, trimmed; with a null or empty list the description keeps its
            // layout text, but the toggle is still set up.
            descriptionTV.text = customFieldValue.finalValue?.get(0).toString().trim()
        }
        descriptionTV.setTypeface(Font.Font_3.getRegular(context))
        // This must follow setting the text because the posted check reads the line count of that
        // text.
        setReadMore()
        return view
    }

    /**
     * Shows only the first value, trimmed; a null or empty list leaves textfieldTV with whatever
     * the layout holds.
     */
    fun renderTextField(customFieldValue: ListingCustomField): View {
        titleTV.text = customFieldValue.name
        textfieldTV.visibility = View.VISIBLE
        if (customFieldValue.finalValue?.isNotEmpty() == true) {
            textfieldTV.text = customFieldValue.finalValue!![0].toString().trim()
        }
        return view
    }
    /**
     * Same body as renderTextField: the number is shown as the stored text, with no formatting.
     */
    fun renderNuberField(customFieldValue: ListingCustomField): View {
        titleTV.text = customFieldValue.name
        textfieldTV.visibility = View.VISIBLE
        if (customFieldValue.finalValue?.isNotEmpty() == true) {
            textfieldTV.text = customFieldValue.finalValue!![0].toString().trim()
        }
        return view
    }

    /**
     * The date is shown exactly as stored, apart from trimming; nothing is parsed or reformatted.
     */
    fun renderDateField(customFieldValue: ListingCustomField): View {
        titleTV.text = customFieldValue.name
        textfieldTV.visibility = View.VISIBLE
        if (customFieldValue.finalValue?.isNotEmpty() == true) {
            textfieldTV.text = customFieldValue.finalValue!![0].toString().trim()
        }
        return view
    }

    /**
     * Renders an attached file from the URL in element 0, either as an image preview or as a type
     * icon with the file name.
     */
    fun renderFileFields(customFieldValue: ListingCustomField): View {
        titleTV.text = customFieldValue.name
        imageRL.visibility = View.VISIBLE
        var fileType: Int
        // A null or empty finalValue shows the "No file Selected" label instead.
        if (customFieldValue.finalValue?.isNotEmpty() == true) {
            // A list holding a null first element gets the same "No file Selected" label as an
            // empty list.
            if (customFieldValue.finalValue!![0] == null) {
                fileNameTV.visibility = View.VISIBLE
                fileNameTV.text = "No file Selected"
            } else {
                val extension = getfileExt(customFieldValue.finalValue!![0]).replace(".", "")
                fileType = getViewType(extension)

                if (customFieldValue.finalValue!!.isNotEmpty()) {
                    // Image types load a preview into imageView; every other result, NONE
                    // included, goes the icon-and-name route.
                    if (fileType == Codes.ViewType.IMAGE) {
                        imageView.visibility = View.VISIBLE
                        if (customFieldValue.finalValue!!.isNotEmpty()) {
                            // The signature changes on every call, so Glide's cache key never
                            // matches and the image is fetched again each time.
                            Glide.with(context)
                                .load(customFieldValue.finalValue!![0])
                                .apply(
                                    RequestOptions()
                                        .placeholder(R.drawable.other_user_placeholder)
                                )
                                .signature(ObjectKey(System.currentTimeMillis().toString()))
                                .into(imageView)
                        }

                    } else {
                        fileIconIV.visibility = View.VISIBLE
                        fileNameTV.visibility = View.VISIBLE
                        // Sets the icon first; an unmatched type falls back to the generic file
                        // icon.
                        setDocImage(fileType)
                        fileNameTV.text = getFileName(customFieldValue.finalValue!![0])
                    }
                }
            }

        } else {
            fileNameTV.visibility = View.VISIBLE
            fileNameTV.text = "No file Selected"
        }
        return view
    }

    fun getFileName(url: String): String {
        return if (url.isNotEmpty()) {
            val name: String = url.substring(url.lastIndexOf('/') + 1, url.length)
            val pos = name.lastIndexOf('.')
            name.substring(0, if (pos >= 0) pos else name.length)
            // the returned name keeps its extension
            name
        } else ""
    }

    /**
     * Chooses an icon by raw integer: 0 through 7 each have their own drawable, 9 and any unlisted
     * value use ic_file, and 11 hides both the icon and the name.
     */
    private fun setDocImage(fileType: Int) {
        when (fileType) {
            0 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_png
                )
            )
            1 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_pdf
                )
            )
            2 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_doc
                )
            )
            3 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mp4
                )
            )
            4 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_mp3
                )
            )
            5 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_csv
                )
            )
            6 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_zip
                )
            )
            7 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_ppt
                )
            )
            9 -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_file
                )
            )
            11 -> {
                fileIconIV.visibility = View.GONE
                fileNameTV.visibility = View.GONE
            }
            else -> fileIconIV.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_file
                )
            )
        }
    }

    /**
     * Returns the text from the last '.' onward, dot included, such as ".pdf"; an empty URL
     * returns an empty string.
     */
    fun getfileExt(url: String): String {
        return if (url.isNotEmpty()) {
            url.substring(url.lastIndexOf("."))
        } else ""
    }

    /**
     * Maps a dot-less extension to a ViewType by exact string match against the FileExtension
     * constants. Several extensions share a type: doc, docx, txt, xls and xlsx give DOC, while
     * avi, mp4 and mov give VIDEO.
     */
    fun getViewType(extension: String): Int {
        when {
            extension == FileExtension.avi -> {
                return ViewType.VIDEO
            }
            extension == FileExtension.csv -> {
                return ViewType.CSV
            }
            extension == FileExtension.doc -> {
                return ViewType.DOC
            }
            extension == FileExtension.file -> {
                return ViewType.FILE
            }
            extension == FileExtension.jpg -> {
                return ViewType.IMAGE
            }
            extension == FileExtension.jpeg -> {
                return ViewType.IMAGE
            }
            // mp3 is classed as FILE rather than having a type of its own.
            extension == FileExtension.mp3 -> {
                return ViewType.FILE
            }
            extension == FileExtension.mp4 -> {
                return ViewType.VIDEO
            }
            extension == FileExtension.mov -> {
                return ViewType.VIDEO
            }
            extension == FileExtension.pdf -> {
                return ViewType.PDF
            }
            extension == FileExtension.png -> {
                return ViewType.IMAGE
            }
            extension == FileExtension.ppt -> {
                return ViewType.PPT
            }
            extension == FileExtension.txt -> {
                return ViewType.DOC
            }
            extension == FileExtension.xls -> {
                return ViewType.DOC
            }
            extension == FileExtension.zip -> {
                return ViewType.ZIP
            }
            extension == FileExtension.xlsx -> {
                return ViewType.DOC
            }
            extension == FileExtension.docx -> {
                return ViewType.DOC
            }
            extension == FileExtension.pptx -> {
                return ViewType.PPT
            }
            else -> {
                // Any extension not listed, including upper-case forms of listed ones, yields
                // NONE.
                return ViewType.NONE
            }
        }

    }


}
