// Stand-in for the chat SDK's com.sydedex.adapter.MediaFileItemAdapter: the grid of shared media (picture or file name).
package com.sydedex.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sydedex.model.attachmentData.AttachmentDataList

class MediaFileItemAdapter(
    private val context: Context,
    private val items: ArrayList<AttachmentDataList>,
    private val listener: ItemListener
) : RecyclerView.Adapter<MediaFileItemAdapter.Holder>() {

    interface ItemListener {
        fun onItemClick(item: AttachmentDataList?, imageView: View)
    }

    class Holder(root: View, val image: ImageView, val name: TextView) : RecyclerView.ViewHolder(root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = parent.resources.displayMetrics.widthPixels / 3
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setPadding(4, 4, 4, 4)
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.setBackgroundColor(Color.LTGRAY)
        val name = TextView(context)
        name.maxLines = 1
        root.addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size))
        root.addView(name)
        return Holder(root, image, name)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.fileName
        Glide.with(context).load(item.thumbnailUrl ?: item.imageUrl).into(holder.image)
        holder.itemView.setOnClickListener { listener.onItemClick(item, holder.image) }
    }

    override fun getItemCount() = items.size
}
