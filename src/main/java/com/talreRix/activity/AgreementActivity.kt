/*
 * Shows a screen with a fixed heading and the transaction agreement text taken from the first
 * community customization in the stored app config, and sends taps on the back area to
 * onBackPressed.
 */
package com.talreRix.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity

class AgreementActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement)
        setInitialView()
        setOnClickListeners()
    }


//  set initial View.
    private fun setInitialView() {
        findViewById<TextView>(R.id.tvHeading).text = getString(R.string.agreement)
        val agreementContent = findViewById<TextView>(R.id.tvAgreementContent)
        // The !! and index 0 mean a null customization list throws, and an empty list throws an
        // index error, before any agreement text is shown.
        agreementContent.text = Dependencies.getConfig(this).communityCustomizations!![0].transactionAgreementContent
    }

//  set listeners.
    private fun setOnClickListeners() {
        Utils.setOnClickListener(this,findViewById(R.id.llBack))
    }

//  onClick callback.
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.llBack->onBackPressed()
        }
    }
}
