/*
 * Lets the user choose build settings: the marketplace type, the hippo server, the label,
 * community and app type, and an app mode picked from a spinner of server URLs. The form is filled
 * from the stored AppConfig and the current Keys.DeviceConst values. Done checks the text fields,
 * resets the RestClient, writes the new values into Config and Keys.DeviceConst, and then fetches
 * the app config for the entered community. On success, the chosen marketplace type is stored on
 * the fetched config, the config is saved, the language is applied and the screen closes.
 */
package com.talreRix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.Toast

import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Config
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class SelectBuildTypeFragment : BaseFragment() {
    private lateinit var appConfig: AppConfig

    // index 1 is the live server, index 2 the beta server
    var hippoVersion= arrayOf("Select hippo server", "live", "beta-live")


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_build_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        appConfig = Dependencies.getConfig(baseActivity!!)
        // Values 1, 2 and 3 check the consult, courses and all buttons, and any other value leaves
        // none checked; apiFetchAppConfig writes back the same mapping.
        when (appConfig.marketPlaceType) {
            1 -> {
                var consultRB=requireView().findViewById<RadioButton>(R.id.CONSULTRB)
                consultRB.isChecked = true
            }
            2 -> {
                var buttonF=requireView().findViewById<RadioButton>(R.id.COURSESRB)
                buttonF.isChecked = true
            }
            3 -> {
                var buttonF=requireView().findViewById<RadioButton>(R.id.ALlRB)
                buttonF.isChecked = true
            }
        }


        // Index 0 is only a prompt, so a server value other than "live" or "beta-live" leaves both
        // server buttons unchecked.
        if (Keys.DeviceConst.HIPPO_SERVER==hippoVersion[1]){
            var radioButton= requireView().findViewById<RadioButton>(R.id.liveRB)
            radioButton.isChecked = true
        }else if (Keys.DeviceConst.HIPPO_SERVER==hippoVersion[2]){
            var radioButton= requireView().findViewById<RadioButton>(R.id.betaRB)
            radioButton.isChecked = true
        }




        requireView().findViewById<EditText>(R.id.lableIDET).setText(Keys.DeviceConst.LABEL_ID.toString())
        requireView().findViewById<EditText>(R.id.communityID)
            .setText(Keys.DeviceConst.COMMUNITY_ID.toString())

        requireView().findViewById<EditText>(R.id.appTypeET).setText(Keys.DeviceConst.APP_TYPE.toString())

        // Fills the spinner with each mode's mqttServerUrl in declaration order, so spinner
        // position i is AppMode.values()[i]; the done handler relies on this to map
        // selectedItemPosition back to a mode.
        var currentMode = Config.SetAppMode
        var itemPosition = -1
        val strings = ArrayList<String>()
        for (i in Config.AppMode.values().indices) {
            if (currentMode.name == Config.AppMode.values()[i].name) {
                showToast("Position--$i")
                itemPosition = i
            }
            strings.add(Config.AppMode.values()[i].mqttServerUrl)
        }
        val arrayAdapter: ArrayAdapter<String>
        arrayAdapter =
            ArrayAdapter(activity!!, android.R.layout.simple_spinner_item, strings)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)


        requireView().findViewById<Spinner>(R.id.spinnerSP).adapter = arrayAdapter

        // Position 0 is already the spinner's default, so only a match at index 1 or later needs
        // setSelection; with no match, itemPosition stays -1.
        if(itemPosition>0)
        requireView().findViewById<Spinner>(R.id.spinnerSP).setSelection(itemPosition)




        requireView().findViewById<Button>(R.id.doneBT).setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {

            var community_id=requireView().findViewById<EditText>(R.id.communityID).text.toString()
            var lableIdStr=requireView().findViewById<EditText>(R.id.lableIDET).text.toString()
            var appType=requireView().findViewById<EditText>(R.id.appTypeET).text.toString()
            // Only the first failing check shows a toast, and nothing is stored until every check
            // passes; a label such as "12a" fails toLongOrNull, so toLong below cannot throw.
            if(community_id.isEmpty()){
                Toast.makeText(activity,"Please enter community id",Toast.LENGTH_SHORT).show()
            }else if(lableIdStr.isEmpty()){
                Toast.makeText(activity,"Please enter label id",Toast.LENGTH_SHORT).show()
            }else if(lableIdStr.toLongOrNull()==null){
                Toast.makeText(activity,"Please enter a valid label id",Toast.LENGTH_SHORT).show()
            }
            else if(appType.isEmpty()){
                Toast.makeText(activity,"Please enter app type",Toast.LENGTH_SHORT).show()
            }else{
                var client=RestClient()
                // Runs before the new mode and ids are stored, and apiFetchAppConfig then sends
                // its request.
                client.resetAllObject(activity!!)

                val allAppMode = Config.AppMode.values()
                Config.SetAppMode = allAppMode[requireView().findViewById<Spinner>(R.id.spinnerSP).selectedItemPosition]


                Keys.DeviceConst.COMMUNITY_ID=community_id
                Keys.DeviceConst.LABEL_ID=lableIdStr.toLong()
                Keys.DeviceConst.APP_TYPE=appType

                // Any state other than live checked, including neither button checked, stores
                // "beta-live".
                var radioButton= requireView().findViewById<RadioButton>(R.id.liveRB)
                if (radioButton.isChecked){
                    Keys.DeviceConst.HIPPO_SERVER= hippoVersion[1]
                }else{
                    Keys.DeviceConst.HIPPO_SERVER= hippoVersion[2]
                }


                apiFetchAppConfig()
            }

        }})


    }

    private fun apiFetchAppConfig() {
        // Sends the community id just stored from the form, with a fixed version and device type.
        val params = CommonParams.Builder().add(
            "community_id",
            Keys.DeviceConst.COMMUNITY_ID
        ).add("version", "2.4")
            .add("device_type", "ANDROID").build()
        RestClient.getApiInterface(baseActivity).getAPPConfig(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity, true, true) {
                override fun success(baseModel: BaseModel) {
                    val appConfig1 = baseModel.toResponseModel(AppConfig::class.java)
                    // The radio buttons are read when the response arrives, and if neither all nor
                    // consult is checked, the type is 2.
                    if(requireView().findViewById<RadioButton>(R.id.ALlRB).isChecked){
                        appConfig1.marketPlaceType=3
                    }else if (requireView().findViewById<RadioButton>(R.id.CONSULTRB).isChecked){
                        appConfig1.marketPlaceType=1
                    }else{
                        appConfig1.marketPlaceType=2

                    }

                    Dependencies.saveConfig(activity!!, appConfig1)
                    // Without a saved locale, the fetched default locale is applied, and the !!
                    // calls throw if the response lacks it or its fields. Otherwise the saved
                    // locale is applied again; both paths then set the locale name on a new
                    // RestClient.
                    if (!Dependencies.hasLocale(activity!!)) {
                        AppManager.getInstance().setLanguage(
                            activity!!,
                            appConfig1.defaultLocale!!.androidIdent!!,
                            appConfig1.defaultLocale!!.name!!,
                            restartApp = false,
                            saveLocale = false
                        )
                        RestClient().setLocale(appConfig1.defaultLocale!!.name!!, activity!!)
                    } else {
                        AppManager.getInstance().setLanguage(
                            activity!!,
                            Dependencies.getLocale(activity!!),
                            Dependencies.getStringLocale(activity!!),
                            restartApp = false,
                            saveLocale = false
                        )
                        RestClient().setLocale(Dependencies.getStringLocale(activity!!), activity!!)
                    }

                    getBaseActivity()!!.onBackPressed()
                }

                override fun failure(error: APIError) {
                    try {
                        // Any exception thrown while showing the snackbar, such as from
                        // getBaseActivity()!! being null, is caught and ignored.
                        Utils.snackBar(getBaseActivity()!!, error.message, 0)
                    } catch (e: Exception) {
                    }
                }
            })


    }
}
