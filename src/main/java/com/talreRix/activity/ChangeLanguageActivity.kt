/*
 * Shows the community's available languages, fetched from the server and sorted by name, and
 * applies the one the user taps. Taps come back from LanguageAdapter into onItemClick. For a
 * logged-in user, updateLocale first saves the locale on the server, and only its success updates
 * HippoConfig and AppManager. For a guest, AppManager is set locally straight away. In both cases
 * RestClient objects are reset at the end of onItemClick.
 */
package com.talreRix.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.yellorentals.appdata.AppManager
import com.sydedex.HippoConfig
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.adapters.LanguageAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.LanguageModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.activity_change_language.*

class ChangeLanguageActivity : BaseActivity(), LanguageAdapter.OnItemClickListener {

    // Assigned in onCreate before the first request, so the success callback can always call
    // notifyData on it.
    lateinit var languageAdapter: LanguageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_language)

        header_logout.visibility = View.GONE
        tvHeading.text = getString(R.string.change_language)
        llBack.setOnClickListener {
            onBackPressed()
        }
        languageRC.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        languageAdapter = LanguageAdapter(this)
        languageRC.adapter = languageAdapter
        // Runs after the adapter is attached, so the response has a place to go.
        getLanguagesList()
    }

    private fun getLanguagesList() {
        val commonParams = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID).build()
        RestClient.getApiInterface(this).getLocales(commonParams.map)
                .enqueue(object : ResponseResolver<BaseModel>(this@ChangeLanguageActivity, true, true) {
                    override fun success(baseModel: BaseModel) {
                        val langList: Array<LanguageModel> = baseModel.toResponseModel(Array<LanguageModel>::class.java)
                        // An empty response leaves the list as it was and shows no message.
                        if (langList.isNotEmpty()) {
                            val list = ArrayList<LanguageModel>()
                            list.addAll(langList)
                            // Case-sensitive ordering by name, e.g. "Spanish", "English" becomes
                            // "English", "Spanish". A null name throws here.
                            list.sortWith(Comparator { t1, t2 -> t1.name!!.compareTo(t2.name!!) })
                            languageAdapter.notifyData(list)
                        }
                    }

                    override fun failure(error: APIError) {
                        Utils.snackBar(this@ChangeLanguageActivity, error.message, 0)
                    }
                })

    }

    // Needs a non-null ident, which is the server-side locale code; the app itself is later
    // switched with androidIdent instead.
    private fun updateLocale(languageModel: LanguageModel) {
        val commonParams = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(this))
                .add("locale", languageModel.ident!!).build()

        RestClient.getApiInterface(this).updateLocale(commonParams.map)
                .enqueue(object : ResponseResolver<BaseModel>(this@ChangeLanguageActivity, true, true) {
                    override fun success(baseModel: BaseModel) {
                        // Chat config is switched before AppManager applies the same androidIdent
                        // to the app.
                        HippoConfig.getInstance().updateLanguage(languageModel.androidIdent)
                        AppManager.getInstance().setLanguage(this@ChangeLanguageActivity, languageModel.androidIdent!!, languageModel.name!!, true, true)
                        RestClient().resetAllObject(this@ChangeLanguageActivity)
                    }

                    override fun failure(error: APIError) {
                        Utils.snackBar(this@ChangeLanguageActivity, error.message, 0)
                    }
                })

    }

    override fun onItemClick(languageModel: LanguageModel, position: Int) {
        // Only logged-in users have a session token, so guests skip the server call.
        if (Dependencies.isUserLogin(this@ChangeLanguageActivity))
            updateLocale(languageModel)
        else {
            AppManager.getInstance().setLanguage(this, languageModel.androidIdent!!, languageModel.name!!, true, true)
        }
        // For logged-in users this runs right after the request is queued, before its response
        // arrives; success resets again.
        RestClient().resetAllObject(this@ChangeLanguageActivity)
    }
}
