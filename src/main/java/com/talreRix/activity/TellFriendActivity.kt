/*
 * Reads the share text and link from the app config, shows them joined on screen, and on the
 * invite button hands the same trimmed text to the system chooser as a plain-text ACTION_SEND
 * intent. The back label just closes the screen.
 */
package com.talreRix.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity

/**
 * Invite a friend: shows the app's share text and shares it with the app link through the
 * system share sheet.
 */
class TellFriendActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tell_friend)
        val config = Dependencies.getConfig(this)
        // A null or empty shareAppLink falls back to the config's store link.
        val link = if (config.shareAppLink.isNullOrEmpty()) config.storeLink else config.shareAppLink!!
        // With no share text the string starts with a space, which trim removes before it is shown
        // or sent.
        val text = (config.shareAppText ?: "") + " " + link
        findViewById<TextView>(R.id.tellFriendTextTV).text = text.trim()
        findViewById<View>(R.id.tellFriendBackTV).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tellFriendInviteBT).setOnClickListener {
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.putExtra(Intent.EXTRA_TEXT, text.trim())
            sendIntent.type = "text/plain"
            startActivity(Intent.createChooser(sendIntent, null))
        }
    }
}
