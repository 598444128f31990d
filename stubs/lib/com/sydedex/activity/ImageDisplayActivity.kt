// Stand-in for the chat SDK's com.sydedex.activity.ImageDisplayActivity: shows the "image" extra (a model.Image) zoomable.
package com.sydedex.activity

import android.graphics.Color
import android.os.Bundle
import com.bumptech.glide.Glide
import com.sydedex.model.Image
import com.sydedex.utils.zoomview.ZoomageView

class ImageDisplayActivity : FuguBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ZoomageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        setContentView(imageView)
        val image = intent.getSerializableExtra("image") as Image?
        Glide.with(this).load(image?.url).thumbnail(Glide.with(this).load(image?.thumbnailUrl)).into(imageView)
    }
}
