/*
 * Shows the details of one course, taken from a CoursesDetail passed in the fragment arguments
 * under "product_detail". onViewCreated stores that object in detailData first. setHeader then
 * sets the header and the intro-video preview click. After that, setAboutData fills the text rows,
 * the cover and author images, and the author-row click. Both click listeners read detailData when
 * tapped, so they use the object loaded in onViewCreated. setReadMore toggles the long description
 * between collapsed and expanded, with a matching arrow and label.
 */
package com.talreRix.fragments.mycourses

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.ExpandableTextView
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.courses.CoursesDetail

class AboutFragment : BaseFragment() {

    /**
     * Starts as an empty CoursesDetail and is replaced in onViewCreated before any view is filled
     * or any listener is set.
     */
    private var detailData = CoursesDetail()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment has no arguments or the value is not a CoursesDetail; it must run
        // before setHeader and setAboutData, which both read detailData.
        detailData = arguments!!.getSerializable("product_detail") as CoursesDetail
        setHeader()
        setAboutData()
    }

    @SuppressLint("SetTextI18n", "Range")
    private fun setAboutData() {
        // An exception here, such as a null courseAuthor or imageUrl reaching a !!, is swallowed.
        // The views after the failing line keep their layout defaults, but the author-row listener
        // below is still installed.
        try {
            requireView().findViewById<TextView>(R.id.coursesNameTV).text = detailData.title
            requireView().findViewById<TextView>(R.id.sortdescriptionTV).text =
                detailData.shortDescription
            requireView().findViewById<AppCompatTextView>(R.id.ratingTV).text =
                detailData.starRating.toString() + " (" + detailData.reviewCommentCount() + ")"
            requireView().findViewById<AppCompatTextView>(R.id.appointmentsTV).text =
                detailData.enrolledCount.toString() + " " + getString(R.string.enrolled)
            requireView().findViewById<TextView>(R.id.languageTV).text = detailData.language
            requireView().findViewById<TextView>(R.id.coursesLengthTV).text =
                detailData.lessonsDuration.toString() + " " + getString(R.string.total_hour_off_video)
            requireView().findViewById<TextView>(R.id.resourcesTV).text =
                detailData.resourcesCount.toString() + " " + getString(R.string.resources)
            requireView().findViewById<TextView>(R.id.quizeTV).text =
                detailData.quizCount.toString() + " " + getString(R.string.quiz)

            requireView().findViewById<ExpandableTextView>(R.id.descriptionTV).text =
                detailData.longDescription
            // The certificate row is removed from layout with GONE rather than hidden, so the rows
            // below it move up when no certificate is included.
            if (detailData.certificateIncluded) {
                requireView().findViewById<TextView>(R.id.certificateTV).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.certificateTV).visibility =
                    View.GONE
            }
            // An empty cover URL skips the load, so the image view keeps whatever the layout gives
            // it.
            if (detailData.coverPictureUrl.isNotEmpty()) {
                Glide.with(getBaseActivity()!!).load(detailData.coverPictureUrl)
                    .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
                    .into(requireView().findViewById<ImageView>(R.id.coverImg))
            }

            requireView().findViewById<TextView>(R.id.authorTV).text =
                Dependencies.getConfig(activity!!).authorLabel
            requireView().findViewById<AppCompatTextView>(R.id.authorNameTV).text =
                detailData.courseAuthor!!.givenName + " " + detailData.courseAuthor!!.familyName

            // The placeholder shows while the photo loads, and circleCrop draws the author photo
            // as a circle.
            if (detailData.courseAuthor!!.imageUrl!!.isNotEmpty()) {
                Glide.with(getBaseActivity()!!).load(detailData.courseAuthor!!.imageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
                    .circleCrop()
                    .into(requireView().findViewById<AppCompatImageView>(R.id.authorImageBelow))
            }
        } catch (e: Exception) {
        }

        (requireView().findViewById(R.id.autherRLL) as RelativeLayout).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt(
                "profileScreenOpen",
                Keys.SCREEN_TYPES.EXPERT_PROFILE
            )
            // If the course has no author or the author has no id, the listener returns here and
            // nothing opens.
            bundle.putString("person_id", detailData.courseAuthor?.id ?: return@setOnClickListener)
            Transition.transitForResult(
                getBaseActivity()!!,
                NextActivity::class.java,
                14,
                bundle,
                false
            )
        }
    }

    /**
     * The back row calls the activity's back handling, and the logout icon is hidden on this
     * screen.
     */
    private fun setHeader() {
        (requireView().findViewById(R.id.tvHeading) as TextView).text =
            Dependencies.getConfig(activity!!).aboutLabel
        (requireView().findViewById(R.id.llBack) as RelativeLayout).visibility = View.VISIBLE
        (requireView().findViewById(R.id.header_logout) as ImageView).visibility = View.GONE

        (requireView().findViewById(R.id.llBack) as RelativeLayout).setOnClickListener {
            getBaseActivity()!!.onBackPressed()
        }

        (requireView().findViewById(R.id.previewRL) as RelativeLayout).setOnClickListener {
            val bundle = Bundle()
            // A type of 0 sends the YouTube id as VideoIdURL; any other type, including null,
            // sends introVideoUrl.
            if (detailData.introVideoType != null && detailData.introVideoType == 0) {
                bundle.putString("VideoIdURL", detailData.introVideoYoutubeId)
            } else {
                bundle.putString("VideoIdURL", detailData.introVideoUrl)
            }
            // A null introVideoType passes the branch above; the player is then not opened.
            bundle.putInt("VideoType", detailData.introVideoType ?: return@setOnClickListener)
            Transition.startActivity(
                activity!!,
                FullVideoActivity::class.java,
                bundle,
                false
            )
        }
    }

    /**
     * The label and arrow always show the opposite of the current state: "view more" with the
     * arrow at 0 degrees when collapsed, "view less" with the arrow at -90 when expanded.
     */
    private fun setReadMore() {
        requireView().findViewById<TextView>(R.id.readMore)
            .setOnClickListener {
                if (requireView().findViewById<ExpandableTextView>(R.id.descriptionTV).isExpanded) {
                    requireView().findViewById<ExpandableTextView>(R.id.descriptionTV)
                        .collapse()
                    requireView().findViewById<ImageView>(R.id.arrow).rotation =
                        0F
                    requireView().findViewById<TextView>(R.id.readMore).text =
                        getString(R.string.view_more)
                } else {
                    requireView().findViewById<ImageView>(R.id.arrow).rotation =
                        -90F
                    requireView().findViewById<ExpandableTextView>(R.id.descriptionTV)
                        .expand()
                    requireView().findViewById<TextView>(R.id.readMore).text =
                        getString(R.string.view_less)
                }
            }
        // post defers the check until after the text has been laid out; before layout, lineCount
        // does not yet reflect the description text.
        requireView().findViewById<ExpandableTextView>(R.id.descriptionTV).post {
            // A description of two or more lines shows the toggle and the arrow; one line or none
            // hides both.
            if (requireView().findViewById<ExpandableTextView>(R.id.descriptionTV)!!.lineCount >= 2) {
                requireView().findViewById<TextView>(R.id.readMore).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.arrow).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.readMore).visibility = View.GONE
            }
        }
    }
}
