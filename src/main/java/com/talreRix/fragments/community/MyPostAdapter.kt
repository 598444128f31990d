/*
 * Renders a feed of posts in a RecyclerView: author name and avatar, time, a collapsible
 * description, like and comment counts, and a grid for one, two, three or more media items.
 * onCreateViewHolder caches the context, the deep-linking config and a content width, and
 * onBindViewHolder depends on all three. onBindViewHolder copies one FeedData into the row and
 * hands the media grid to setImageViewLayout and setImage. Each ViewHolder wires its click
 * listeners once; they look up the current item when clicked and forward it to
 * OnItemClickListener. Like and see-more clicks change the item in the shared postFeedListing and
 * then ask for that row to be rebound.
 */
package com.talreRix.fragments.community

import android.animation.LayoutTransition
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.ExpandableTextView
import com.talreRix.Utility.Log
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.models.AppConfig.DeepLinkingConifg
import com.talreRix.models.FeedData
import com.talreRix.models.PostImageVideoData

/**
 * The list is held by reference, so changes the adapter makes to its items, such as toggling liked
 * or showFull, are visible to whoever passed the list in, and the reverse also holds.
 */
class MyPostAdapter(
    var baseActivity: BaseActivity,
    var postFeedListing: ArrayList<FeedData>,
    var callback: OnItemClickListener?
) : RecyclerView.Adapter<MyPostAdapter.ViewHolder>() {
    /**
     * Filled in onCreateViewHolder and read with !! in onBindViewHolder, which relies on
     * RecyclerView creating a holder before it binds one.
     */
    var deeplinkingData: DeepLinkingConifg? = null
    lateinit var mContext: Context
    /**
     * Screen width in pixels minus the _20sdp dimension, set in onCreateViewHolder;
     * setImageViewLayout sizes every grid image from it.
     */
    var width = 0

    /**
     * The callbacks that ViewHolder clicks forward to; each receives the tapped FeedData.
     */
    interface OnItemClickListener {
        fun onDetailClick(languageModel: FeedData, position: Int)
        fun onListingClick(languageModel: FeedData, position: Int)
        fun onLikeClick(languageModel: FeedData, position: Int)
        fun onShareClick(languageModel: FeedData, position: Int)
        fun onCommentClick(languageModel: FeedData, position: Int)
        /**
         * Here position is the index of the tapped image inside the post's media list (0, 1 or 2),
         * not the adapter position, and linearLayout is the grid container that holds that image.
         */
        fun onImageOpenClick(languageModel: FeedData, position: Int, linearLayout: View)
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets its own view type
        return position
    }

    /**
     * Refreshes mContext, deeplinkingData and width on every call, so a later configuration change
     * takes effect at the next holder creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val displayMetrics = DisplayMetrics()
        // The !! throws if the config has no deepLinkingData, so a holder can only be created once
        // that config is loaded.
        deeplinkingData = Dependencies.getConfig(mContext).deepLinkingData!!
        (mContext as AppCompatActivity).windowManager.defaultDisplay
            .getMetrics(displayMetrics)
        val displayHeight = displayMetrics.heightPixels

        width = displayMetrics.widthPixels
        // For example, a 1080 px wide screen whose _20sdp resolves to 60 px gives width 1020.
        width -= mContext.resources.getDimensionPixelSize(R.dimen._20sdp)


        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.post_feed_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return postFeedListing.size
    }

    /**
     * Replaces the list reference and redraws every row, because the new list may differ in size
     * and order.
     */
    fun notifyData(mPostListingList: ArrayList<FeedData>) {
        this.postFeedListing = mPostListingList
        notifyDataSetChanged()
    }

    /**
     * Only the row at position is rebound, so the caller must pass a list whose other rows match
     * what is already shown.
     */
    fun notifyDataItem(mPostListingList: ArrayList<FeedData>, position: Int) {
        this.postFeedListing = mPostListingList
        notifyItemChanged(position)
    }

    /**
     * Fills every part of the row from the model, so a recycled row keeps nothing from an earlier
     * bind except the media grid in the empty-list case noted in setImageViewLayout.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mPostList = postFeedListing[position]

        val descriptionTV = holder.itemView.findViewById<ExpandableTextView>(R.id.descriptionTV)
        descriptionTV.setText(mPostList.description)
        val listingName = holder.itemView.findViewById<TextView>(R.id.listingName)
        listingName.setText(mPostList.authorName)
        val timeTv = holder.itemView.findViewById<TextView>(R.id.timeTv)
        timeTv.setText(mPostList.createdAt)

        // showFull is flipped by the seeMoreTv click; when false, the description is cut to the
        // item's own lineNumber rather than to a fixed count.
        if (mPostList.showFull) {
            holder.itemView.findViewById<ExpandableTextView>(R.id.descriptionTV).maxLines = Int.MAX_VALUE
            holder.itemView.findViewById<TextView>(R.id.seeMoreTv).setText(mContext.getString(R.string.view_less))
        } else {
            holder.itemView.findViewById<ExpandableTextView>(R.id.descriptionTV).maxLines = mPostList.lineNumber
            holder.itemView.findViewById<TextView>(R.id.seeMoreTv).setText(mContext.getString(R.string.view_more))
        }

        // For example, likes 3 renders as "3 " followed by the likes string.
        holder.itemView.findViewById<TextView>(R.id.totalelikesTV).setText(("" + mPostList.likes) + " " + mContext.getString(
            R.string.likes
        ))
        // A non-empty URL is loaded as a circle crop with default_image as placeholder; an empty
        // string takes the initial-letter path below.
        if (mPostList.authorImage.length != 0) {
            Glide.with(mContext)
                .load(mPostList.authorImage)
                .apply(RequestOptions().placeholder(R.drawable.default_image))
                .circleCrop()
                .into(holder.itemView.findViewById<ImageView>(R.id.listingImage))
        } else {
            // Besides names that are blank after trimming, a name of exactly one character also
            // fails the length check and shows ic_profile_placeholder.
            if (mPostList.authorName.length > 1 && mPostList.authorName.trim { it <= ' ' }.isNotEmpty()) {
                val value: StringBuilder = StringBuilder("")
                // Trimming drops leading spaces and control characters, so the initial is the
                // first visible character. For example, "  anna" gives "A". A name made only of
                // spaces gets the static placeholder through the check above.
                val author_name: String = mPostList.authorName.trim { it <= ' ' }
                value.append(author_name.substring(0, 1).toUpperCase())
                val initial = value.toString()

                // The initial and 25 are handed to the activity's getRequestOptions, and the
                // result is used as the options for a Glide request whose load source is the empty
                // string.
                val requestOptions = baseActivity.getRequestOptions(initial, 25) as BaseRequestOptions<*>
                Glide.with(mContext)
                    .asBitmap()

                    .apply(requestOptions)
                    .load("")
                    .circleCrop()
                    .into(holder.itemView.findViewById<ImageView>(R.id.listingImage))
            } else {
                holder.itemView.findViewById<ImageView>(R.id.listingImage)
                    .setImageResource(R.drawable.ic_profile_placeholder)
            }
        }

        // The icon reflects the liked flag, which the likeTV click flips locally before the row is
        // rebound.
        if (mPostList.liked) {
            holder.itemView.findViewById<ImageView>(R.id.likeTV)
                .setImageResource(R.drawable.ic_like_fill)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.likeTV)
                .setImageResource(R.drawable.ic_like_normal)
        }
        // Logged-out users see neither the like nor the comment icon, so those two click listeners
        // are only reachable after login.
        if (Dependencies.isUserLogin(mContext)) {
            holder.itemView.findViewById<ImageView>(R.id.likeTV).visibility =
                VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.commenctIV)
                .visibility = VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.likeTV).visibility =
                GONE
            holder.itemView.findViewById<ImageView>(R.id.commenctIV)
                .visibility = GONE
        }

        // The media grid is laid out before the share icon and counts, but it only depends on the
        // media list and width.
        setImageViewLayout(holder, mPostList.allvideoImage)
        // Sharing is offered only when the deep-linking config is enabled.
        if (deeplinkingData!!.isEnabled) {
            holder.itemView.findViewById<ImageView>(R.id.shareTV).visibility =
                VISIBLE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.shareTV).visibility =
                GONE
        }

        holder.itemView.findViewById<TextView>(R.id.commentTV)
            .setText(getCommentCount(mPostList.commentsCount))
        // lineCount is only known after the text has been laid out, so the check is posted to run
        // after layout. When more than 4 lines were laid out, see-more stays visible. A collapsed
        // description whose lineNumber is 4 or less therefore hides the toggle even if the full
        // text is longer.
        holder.itemView.findViewById<ExpandableTextView>(R.id.descriptionTV).post {
            Log.e(
                "Hight==",
                holder.itemView.findViewById<ExpandableTextView>(R.id.descriptionTV).lineCount.toString() + ""
            )
            if (holder.itemView.findViewById<ExpandableTextView>(R.id.descriptionTV).lineCount > 4) {
                holder.itemView.findViewById<TextView>(R.id.seeMoreTv).visibility = VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.seeMoreTv).visibility = GONE
            }
        }
    }

    /**
     * Picks the singular string for a count of 0 or 1 and the plural string otherwise; for
     * example, 0 gives "0 " plus comment, 1 gives "1 " plus comment, and 7 gives "7 " plus
     * comments.
     */
    private fun getCommentCount(commentsCount: Int?): String {
        return if (commentsCount != null && commentsCount == 1 ||
            commentsCount != null && commentsCount == 0
        ) {
            commentsCount.toString() + " " + mContext.getString(R.string.comment)
        } else {
            commentsCount.toString() + " " + mContext.getString(R.string.comments)
        }

    }

    /**
     * Shows exactly one of layoutOne, layoutTwo or layoutThree according to how many media items
     * the post has, and sizes the images from width. With an empty list no branch runs, so the
     * three layouts keep the visibility they had from inflation or an earlier bind.
     */
    private fun setImageViewLayout(holder: ViewHolder, mImages: ArrayList<PostImageVideoData>) {
        when (mImages.size) {
            // A single item is shown as a square: the image height is set to width, and width
            // already fills the row.
            1 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.layoutOne).setVisibility(VISIBLE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutThree)
                    .setVisibility(GONE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutTwo).setVisibility(GONE)

                (holder.itemView.findViewById(R.id.imageOnlyOne) as ImageView).getLayoutParams().height =
                    width

                // type 1 marks a video, so its thumbnail is shown and the play overlay is made
                // visible; any other type loads url and hides the overlay.
                if (mImages[0]!!.type == 1) {
                    setImage(
                        holder.itemView.findViewById(R.id.imageOnlyOne),
                        mImages[0]!!.videoThumbnail
                    )
                    (holder.itemView.findViewById(R.id.videoPlayOne) as ImageView).setVisibility(
                        VISIBLE
                    )
                } else {
                    setImage(holder.itemView.findViewById(R.id.imageOnlyOne), mImages[0]!!.url)
                    (holder.itemView.findViewById(R.id.videoPlayOne) as ImageView).setVisibility(GONE)
                }
            }

            // Two items sit side by side, each width / 2 tall; with width 1020, each is 510 px
            // tall.
            2 -> {
                holder.itemView.findViewById<LinearLayout>(R.id.layoutOne).setVisibility(GONE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutThree)
                    .setVisibility(GONE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutTwo).setVisibility(VISIBLE)

                (holder.itemView.findViewById(R.id.imageOne) as ImageView).getLayoutParams().height =
                    width / 2
                (holder.itemView.findViewById(R.id.imageTwo) as ImageView).getLayoutParams().height =
                    width / 2
                // The play overlay in this layout reflects only the first item's type.
                if (mImages[0]!!.type == 1) {
                    setImage(
                        holder.itemView.findViewById(R.id.imageOne),
                        mImages[0]!!.videoThumbnail
                    )
                    (holder.itemView.findViewById(R.id.videoPlayTwo) as ImageView).setVisibility(
                        VISIBLE
                    )
                } else {
                    setImage(holder.itemView.findViewById(R.id.imageOne), mImages[0]!!.url)
                    (holder.itemView.findViewById(R.id.videoPlayTwo) as ImageView).setVisibility(GONE)
                }
                // The second image is loaded from its url.
                setImage(holder.itemView.findViewById(R.id.imageTwo), mImages[1]!!.url)
                holder.itemView.findViewById<RelativeLayout>(R.id.moreImages).setVisibility(GONE)
            }

            // One large image on one side and two small ones. With width 1020: imagesWidth 340,
            // imagesWidthExtra 680, so the large image is 681 tall and 680 plus _20sp wide, and
            // each small one is 340 tall and 340 plus _10sp wide.
            3 -> {
                val imagesWidth = width / 3

                val imagesWidthExtra = width - imagesWidth

                holder.itemView.findViewById<LinearLayout>(R.id.layoutOne).setVisibility(GONE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutThree)
                    .setVisibility(VISIBLE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutTwo).setVisibility(GONE)

                (holder.itemView.findViewById(R.id.imageThree1) as ImageView).getLayoutParams().height =
                    imagesWidthExtra + 1

                (holder.itemView.findViewById(R.id.imageThree1) as ImageView).getLayoutParams().width =
                    imagesWidthExtra + mContext.resources
                        .getDimensionPixelSize(R.dimen._20sp)

                (holder.itemView.findViewById(R.id.imageThree2) as ImageView).getLayoutParams().width =
                    imagesWidth +
                            mContext.resources
                                .getDimensionPixelSize(R.dimen._10sp)
                (holder.itemView.findViewById(R.id.imageThree2) as ImageView).getLayoutParams().height =
                    imagesWidth

                (holder.itemView.findViewById(R.id.imageThree3) as ImageView).getLayoutParams().width =
                    imagesWidth +
                            mContext.resources
                                .getDimensionPixelSize(R.dimen._10sp)
                (holder.itemView.findViewById(R.id.imageThree3) as ImageView).getLayoutParams().height =
                    imagesWidth
                // As in the other layouts, only the first item may show a video thumbnail and play
                // overlay.
                if (mImages[0]!!.type == 1) {
                    setImage(
                        holder.itemView.findViewById(R.id.imageThree1),
                        mImages[0]!!.videoThumbnail
                    )
                    (holder.itemView.findViewById(R.id.videoPlayThree) as ImageView).setVisibility(
                        VISIBLE
                    )
                } else {
                    setImage(holder.itemView.findViewById(R.id.imageThree1), mImages[0]!!.url)
                    (holder.itemView.findViewById(R.id.videoPlayThree) as ImageView).setVisibility(
                        GONE
                    )
                }
                setImage(holder.itemView.findViewById(R.id.imageThree2), mImages[1]!!.url)
                setImage(holder.itemView.findViewById(R.id.imageThree3), mImages[2]!!.url)
                // The more-images badge is hidden here because all three items are on screen.
                holder.itemView.findViewById<RelativeLayout>(R.id.moreImages)
                    .setVisibility(GONE)
            }

            else -> if (!mImages.isEmpty() && mImages.size > 3) {
                var imagesWidth = 0
                run {
                    imagesWidth = width / 3
                }

                val imagesWidthExtra = width - imagesWidth

                holder.itemView.findViewById<LinearLayout>(R.id.layoutOne).setVisibility(GONE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutThree)
                    .setVisibility(VISIBLE)
                holder.itemView.findViewById<LinearLayout>(R.id.layoutTwo).setVisibility(GONE)

                (holder.itemView.findViewById(R.id.imageThree1) as ImageView).getLayoutParams().height =
                    imagesWidthExtra + 1


                (holder.itemView.findViewById(R.id.imageThree1) as ImageView).getLayoutParams().width =
                    imagesWidthExtra +
                            mContext.resources
                                .getDimensionPixelSize(R.dimen._20sp)

                (holder.itemView.findViewById(R.id.imageThree2) as ImageView).getLayoutParams().width =
                    imagesWidth +
                            mContext.resources
                                .getDimensionPixelSize(R.dimen._10sp)
                (holder.itemView.findViewById(R.id.imageThree2) as ImageView).getLayoutParams().height =
                    imagesWidth

                (holder.itemView.findViewById(R.id.imageThree3) as ImageView).getLayoutParams().width =
                    imagesWidth +
                            mContext.resources
                                .getDimensionPixelSize(R.dimen._10sp)
                (holder.itemView.findViewById(R.id.imageThree3) as ImageView).getLayoutParams().height =
                    imagesWidth
                if (mImages[0]!!.type == 1) {
                    setImage(
                        holder.itemView.findViewById(R.id.imageThree1),
                        mImages[0]!!.videoThumbnail
                    )
                    (holder.itemView.findViewById(R.id.videoPlayThree) as ImageView).setVisibility(
                        VISIBLE
                    )
                } else {
                    setImage(holder.itemView.findViewById(R.id.imageThree1), mImages[0]!!.url)
                    (holder.itemView.findViewById(R.id.videoPlayThree) as ImageView).setVisibility(
                        GONE
                    )
                }
                setImage(holder.itemView.findViewById(R.id.imageThree2), mImages[1]!!.url)
                setImage(holder.itemView.findViewById(R.id.imageThree3), mImages[2]!!.url)
                // For example, five items show the first three and the badge reads "+2".
                holder.itemView.findViewById<RelativeLayout>(R.id.moreImages)
                    .setVisibility(VISIBLE)
                (holder.itemView.findViewById(R.id.moreImagesTV) as TextView).setText("+" + (mImages.size - 3))
            }
        }
    }

    /**
     * Loads imageURL with default_image as placeholder. Null, empty and the two listed server
     * default paths are skipped, and then the ImageView keeps whatever it last showed.
     */
    private fun setImage(imageOnlyOne: ImageView, imageURL: String?) {
        if (imageURL != null && imageURL.length > 0 && imageURL != "/assets/default-img.png" && imageURL != "/images/medium/missing.png") {
            Glide.with(mContext)
                .load(imageURL)
                .placeholder(R.drawable.default_image)
                .into(imageOnlyOne)
        }
    }

    /**
     * Listeners are set once, when the holder is created. Each one reads adapterPosition or
     * absoluteAdapterPosition at click time, so it acts on the item the row currently shows, not
     * on the one it was first bound to.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // The single-image layout always opens at image index 0.
            itemView.findViewById<LinearLayout>(R.id.layoutOne).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onImageOpenClick(
                        postFeedListing[adapterPosition],
                        0,
                        itemView.findViewById<View>(R.id.layoutOne)
                    )
                }
            }
            // The two cards of the two-image layout pass indexes 0 and 1 with layoutTwo as the
            // container.
            itemView.findViewById<CardView>(R.id.image2OneCard).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onImageOpenClick(
                        postFeedListing[adapterPosition],
                        0,
                        itemView.findViewById<View>(R.id.layoutTwo)
                    )
                }
            }
            itemView.findViewById<CardView>(R.id.image2TwoCard).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onImageOpenClick(
                        postFeedListing[adapterPosition],
                        1,
                        itemView.findViewById<View>(R.id.layoutTwo)
                    )
                }
            }
            // The three cards of the three-image layout pass indexes 0, 1 and 2 with layoutThree;
            // with more than three items, any later ones are reached only through the opened view.
            itemView.findViewById<CardView>(R.id.image3OneCard).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onImageOpenClick(
                        postFeedListing[adapterPosition],
                        0,
                        itemView.findViewById<View>(R.id.layoutThree)
                    )
                }
            }
            itemView.findViewById<CardView>(R.id.image3TwoCard).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onImageOpenClick(
                        postFeedListing[adapterPosition],
                        1,
                        itemView.findViewById<View>(R.id.layoutThree)
                    )
                }
            }
            itemView.findViewById<CardView>(R.id.image3ThreeCard).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onImageOpenClick(
                        postFeedListing[adapterPosition],
                        2,
                        itemView.findViewById<View>(R.id.layoutThree)
                    )
                }
            }

            itemView.findViewById<ImageView>(R.id.shareTV).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onShareClick(postFeedListing[adapterPosition], adapterPosition)
                }
            }
            // The comment icon and the commentLL row both lead to onCommentClick.
            itemView.findViewById<ImageView>(R.id.commenctIV).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onCommentClick(postFeedListing[adapterPosition], adapterPosition)
                }
            }
            itemView.findViewById<LinearLayout>(R.id.commentLL).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onCommentClick(postFeedListing[adapterPosition], adapterPosition)
                }
            }

            // Flips showFull on the shared item and rebinds the row, so onBindViewHolder applies
            // the new maxLines and the view more or view less text.
            itemView.findViewById<TextView>(R.id.seeMoreTv).setOnClickListener {
                if (isRunning()) {
                    itemView.findViewById<RelativeLayout>(R.id.parentRL)
                        .layoutTransition = itemView.findViewById<RelativeLayout>(R.id.parentRL).layoutTransition
                }
                if (postFeedListing[absoluteAdapterPosition].showFull) {
                    mCurrentAnimationState =
                        EXPANDING_ANIMATION_STATE
                    postFeedListing[absoluteAdapterPosition].showFull = false

                } else {
                    mCurrentAnimationState =
                        COLLAPSING_ANIMATION_STATE
                    postFeedListing[absoluteAdapterPosition].showFull = true

                }
                notifyItemChanged(absoluteAdapterPosition)
            }

            // The author name and the avatar both lead to onListingClick.
            itemView.findViewById<TextView>(R.id.listingName).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onListingClick(postFeedListing[adapterPosition], adapterPosition)
                }
            }

            itemView.findViewById<ImageView>(R.id.listingImage).setOnClickListener {
                if (callback != null && postFeedListing.size > 0) {
                    callback!!.onListingClick(postFeedListing[adapterPosition], adapterPosition)
                }
            }
            // The liked flag and the count change only for a logged-in user; for example, liked
            // false with likes 4 becomes liked true with likes 5. onLikeClick and the rebind still
            // happen when logged out, with the item unchanged.
            itemView.findViewById<ImageView>(R.id.likeTV).setOnClickListener {
                if (postFeedListing.size > 0) {
                    if (Dependencies.isUserLogin(mContext)) {
                        if (postFeedListing[adapterPosition].liked) {
                            postFeedListing[adapterPosition].liked = false
                            postFeedListing[adapterPosition].likes =
                                postFeedListing[adapterPosition].likes - 1
                        } else {
                            postFeedListing[adapterPosition].liked = true
                            postFeedListing[adapterPosition].likes =
                                postFeedListing[adapterPosition].likes + 1
                        }
                    }

                    if (callback != null && postFeedListing.size > 0) {
                        callback!!.onLikeClick(postFeedListing[adapterPosition], adapterPosition)
                    }
                    // Rebinding the row shows the new icon and count right away, without waiting
                    // for the callback's result.
                    notifyItemChanged(adapterPosition)
                }

            }
        }

    }


    private val IDLE_ANIMATION_STATE = 1
    internal val EXPANDING_ANIMATION_STATE = 2
    internal val COLLAPSING_ANIMATION_STATE = 3
    /**
     * Written by the seeMoreTv click and read through isRunning and isIdle.
     */
    internal var mCurrentAnimationState = IDLE_ANIMATION_STATE

    private fun isIdle(): Boolean {
        return mCurrentAnimationState == IDLE_ANIMATION_STATE
    }

    internal fun isRunning(): Boolean {
        return !isIdle()
    }

    private fun applyLayoutTransition(
        mParentLayout: RelativeLayout,
        expandableTV: TextView
    ) {
        val transition = LayoutTransition()
        transition.setDuration(600)
        transition.enableTransitionType(LayoutTransition.CHANGING)
        mParentLayout.setLayoutTransition(transition)
        transition.addTransitionListener(object : LayoutTransition.TransitionListener {
            override fun startTransition(
                transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int
            ) {
            }

            override fun endTransition(
                transition: LayoutTransition, container: ViewGroup, view: View, transitionType: Int
            ) {
                if (COLLAPSING_ANIMATION_STATE == mCurrentAnimationState) {
                    expandableTV.setMaxLines(Integer.MAX_VALUE)
                }
                mCurrentAnimationState = IDLE_ANIMATION_STATE
            }
        })
    }

}
