/*
 * Fills the name and phone fields from the stored customer info. On save it sends the trimmed
 * values to editProfile, and after success writes the same values into the stored customer info
 * and leaves the screen. The phone is split into country code and number for editing and joined
 * back with one space for sending, so it keeps the same shape both ways.
 */
package com.talreRix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

/**
 * Edits the name and phone number of the signed-in customer (ProfileActivity).
 */
class UpdateProfileFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_update_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no stored customer, every field starts empty.
        val data = Dependencies.getCustomerInfo(baseActivity!!)?.data
        view.findViewById<EditText>(R.id.updateGivenNameET).setText(data?.givenName)
        view.findViewById<EditText>(R.id.updateFamilyNameET).setText(data?.familyName)
        // Stored as "<country code> <number>"
        val phone = (data?.phoneNumber ?: "").split(" ", limit = 2)
        // limit = 2 splits at the first space only: "+1 555 1234" gives the code "+1" and the
        // number "555 1234". A value without a space goes whole into the number field.
        if (phone.size > 1) {
            view.findViewById<EditText>(R.id.updateCountryCodeET).setText(phone[0])
            view.findViewById<EditText>(R.id.updatePhoneET).setText(phone[1])
        } else {
            view.findViewById<EditText>(R.id.updatePhoneET).setText(phone[0])
        }
        view.findViewById<View>(R.id.updateBackTV).setOnClickListener { baseActivity!!.onBackPressed() }
        view.findViewById<View>(R.id.updateSaveBT).setOnClickListener { saveProfile() }
    }

    private fun saveProfile() {
        val givenName = requireView().findViewById<EditText>(R.id.updateGivenNameET).text.toString().trim()
        val familyName = requireView().findViewById<EditText>(R.id.updateFamilyNameET).text.toString().trim()
        val number = requireView().findViewById<EditText>(R.id.updatePhoneET).text.toString().trim()
        // An empty number sends an empty phone and drops the country code; otherwise code "+44"
        // and number "7000" send "+44 7000".
        val phone = if (number.isEmpty()) "" else
            requireView().findViewById<EditText>(R.id.updateCountryCodeET).text.toString().trim() + " " + number
        // Only the given name is required; the family name may be empty.
        if (givenName.isEmpty()) {
            showToast(getString(R.string.please_fill) + " name")
            return
        }
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("given_name", givenName)
            .add("family_name", familyName)
            .add("phone_number", phone)
            .build()
        RestClient.getApiInterface(baseActivity!!).editProfile(params.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                val customerModel = Dependencies.getCustomerInfo(baseActivity!!)
                // With no cached customer nothing is stored locally, though the server has already
                // accepted the change.
                if (customerModel?.data != null) {
                    customerModel.data!!.givenName = givenName
                    customerModel.data!!.familyName = familyName
                    customerModel.data!!.phoneNumber = phone
                    Dependencies.saveCustomerInfo(baseActivity!!, customerModel)
                }
                baseActivity!!.onBackPressed()
            }

            override fun failure(error: APIError) {
                Utils.snackBar(baseActivity!!, error.message, 0)
            }
        })
    }
}
