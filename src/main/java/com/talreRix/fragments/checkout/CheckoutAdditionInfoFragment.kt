/*
 * Builds an additional-information screen for checkout: an optional block of Osigu personal
 * fields, plus custom fields built from the "checkoutFields" argument as text boxes, dropdowns and
 * file-upload rows. As the user edits, values collect in two hash maps and in the file-upload
 * list. Picking a file goes through a chooser dialog, a picker activity and onActivityResult, then
 * an asynchronous upload that stores the returned link. Saving is refused while any upload is
 * pending. Otherwise it validates both groups and hands the checkout fields, a JSON array of
 * selections and the Osigu JSON to the host activity as a RESULT_OK intent. onViewCreated must run
 * setOsgiuEnable before the gender and document-type spinners are built, because those two read
 * the edit state it sets.
 */
package com.talreRix.fragments.checkout

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.easyfilepicker.activity.AudioPickActivity
import com.easyfilepicker.activity.ImagePickActivity
import com.easyfilepicker.activity.NormalFilePickActivity
import com.easyfilepicker.activity.VideoPickActivity
import com.easyfilepicker.filter.entity.AudioFile
import com.easyfilepicker.filter.entity.ImageFile
import com.easyfilepicker.filter.entity.NormalFile
import com.easyfilepicker.filter.entity.VideoFile
import com.example.yellorentals.appdata.AppManager
import com.mukesh.countrypicker.CountryPicker
import com.mukesh.countrypicker.CountryPickerListener
import com.talreRix.R
import com.talreRix.Utility.DocumentUtils
import com.talreRix.Utility.Utils
import com.talreRix.adapters.FileUploadAdapter
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.DialogwithList
import com.talreRix.listeners.AWSUploadListener
import com.talreRix.listeners.OnCustomeFieldTextChangedListener
import com.talreRix.listeners.OnFileItemSelectedListeners
import com.talreRix.models.AppConfig.ListingCustomField
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.localModels.File

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles the six views registered in onViewCreated through View.OnClickListener and receives the
 * country dialog's choice through CountryPickerListener. Most methods look up widgets through
 * requireView(), so they must only run while the fragment's view exists.
 */
class CheckoutAdditionInfoFragment : BaseFragment(), View.OnClickListener, CountryPickerListener {

    /**
     * Comes from the "isOsiguFieldsShow" argument and governs both visibility and validation. When
     * it is false, getOsiguJsonObject returns an empty object and saveData skips the Osigu null
     * check.
     */
    private var isOsiguFieldsShow = false
    private lateinit var genderAdapter: ArrayAdapter<String>
    /**
     * Customer profile data. Only its phone number is used here, to prefill the phone row in
     * setOsgiuEnable.
     */
    private var useData: CustomerData? = null
    /**
     * Assigned only when the "osiguData" argument is present. Every later read is guarded by
     * isEditOsigu, which is set in the same branch; reading it without that guard would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var osiguObj: JSONObject
    private var isEditOsigu: Boolean = false
    /**
     * Field definitions in display order. getCustomFieldJsonObject writes each validated value
     * back into selectedValue, and this same list is returned in the result bundle.
     */
    private var checkoutFieldsList = ArrayList<ListingCustomField>()
    /**
     * Maps a text field id, as a string, to its current text. It is seeded in addTextField and
     * kept current by that field's TextWatcher.
     */
    var seletedtextHashMap = HashMap<String, String>()
    /**
     * Holds the option id of the latest non-prompt choice in any dropdown, shared across all
     * dropdowns. It stays -1 until such a choice is made.
     */
    var dropDownSelectedId = -1
    /**
     * Maps a dropdown field id, as a string, to the chosen label, or to the selectone prompt text
     * when the first row is picked.
     */
    var seletedDropDownHashMap = HashMap<String, String>()
    /**
     * Holds one PersonCustomField per FileUpload field, in the order of checkoutFieldsList.
     * Adapter positions, fileUploadPosition and the upload callbacks all index into this list.
     */
    private var arrayListFileUpload: ArrayList<PersonCustomField>? = ArrayList()

    /**
     * Rebuilt on every save attempt by getCustomFieldJsonObject. Its string form becomes the
     * "selectedArray" result extra.
     */
    var signUpCustomFieldData = JSONArray()

    /**
     * Set to the row that opened the chooser. onActivityResult applies the picked file to this
     * row, so it must still name that row when the picker returns.
     */
    private var fileUploadPosition = 0

    private var isUploading: Boolean = false
    /**
     * Counts uploads started minus uploads finished, whether they succeeded or failed. isUploading
     * is true exactly while this count is above zero.
     */
    private var pendingUploadCount = 0
    /**
     * Kept so that onSelectCountry can dismiss the same dialog that selectCountry showed.
     */
    private var countryPicker: CountryPicker? = null
    /**
     * True when the country dialog was opened from the dial-code label rather than the country
     * field. onSelectCountry uses it to decide whether to overwrite the code.
     */
    private var pickingDialCode = false

    private var uploadedFileCheckoutCount = 0
    /**
     * Assigned by addFileUpload, so it exists only if at least one FileUpload field was built.
     * onActivityResult and apiCheckoutFileUpload are reached only through this adapter's row
     * callback, so it is set by then.
     */
    private lateinit var customFieldAdapter: FileUploadAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_checkout_addition_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Routes taps on these six views to onClick, which dispatches on the view id.
        Utils.setOnClickListener(
            this, requireView().findViewById(R.id.selectDOBET),
            requireView().findViewById(R.id.selectGenderET),
            requireView().findViewById(R.id.selectCountryEt),
            requireView().findViewById(R.id.documentTypeET),
            requireView().findViewById(R.id.tvCountryCode),
            requireView().findViewById(R.id.buttonSaveBT),

            )
        // Sets the title, shows the back button and hides the logout icon.
        setHeader()
        isOsiguFieldsShow = requireArguments().getBoolean("isOsiguFieldsShow", false)

        // An unchecked cast: the argument must be present and must be an ArrayList of
        // ListingCustomField, or this line throws.
        checkoutFieldsList =
            requireArguments().getSerializable("checkoutFields") as ArrayList<ListingCustomField>
        // The !! means the customer info must already be stored, or this line throws before any
        // field is built.
        useData = Dependencies.getCustomerInfo(requireActivity())!!.data
        // Runs first because setGenderSpinner and setDocTypeSpinner read isEditOsigu and osiguObj,
        // which this call sets.
        setOsgiuEnable()
        setCustomeFieldsData()
        setGenderSpinner()
        setDocTypeSpinner()
    }

    /**
     * Fills the document-type spinner from doc_type_name and, when editing, preselects the stored
     * type. Position 0 of that array is the unselected state that getOsiguJsonObject rejects.
     */
    private fun setDocTypeSpinner() {
        var docTypelist = resources.getStringArray(R.array.doc_type_name)
        // Copies each selected entry into documentTypeET. getOsiguJsonObject reads the type from
        // that edit text, not from the spinner.
        requireView().findViewById<Spinner>(R.id.docTypeSP).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    requireView().findViewById<EditText>(R.id.documentTypeET)
                        .setText(docTypelist[position])

                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }

        val docTypeAdapter = ArrayAdapter(
            requireActivity().applicationContext,
            R.layout.layout_custom_field_drop_down_posting_list_item, docTypelist
        )
        requireView().findViewById<Spinner>(R.id.docTypeSP).adapter = docTypeAdapter
        // Turns the stored upper-case form back into display text. For example, "ID_CARD" becomes
        // "id card" and then "Id card", which must match an entry of doc_type_name exactly for
        // indexOf to find it.
        if (isEditOsigu) {
            var docId = osiguObj.getString("identity_document_type")
            docId = docId.toLowerCase().replace("_", " ")
            docId = docId.substring(0, 1).toUpperCase() + docId.substring(1)
            requireView().findViewById<Spinner>(R.id.docTypeSP)
                .setSelection(docTypelist.indexOf(docId))
        }
    }

    /**
     * Shows and prefills the Osigu block only when both the argument flag and the config's
     * enabledOsigu are true; otherwise the block is hidden.
     */
    private fun setOsgiuEnable() {
        if (isOsiguFieldsShow && Dependencies.getConfig(baseActivity!!).enabledOsigu) {
            requireView().findViewById<LinearLayout>(R.id.osiguFieldsLL).visibility = View.VISIBLE
            // Edit mode: restores gender text, birth date, country, address and document id from
            // the JSON in the "osiguData" argument.
            if (requireArguments().containsKey("osiguData")) {
                isEditOsigu = true
                osiguObj = JSONObject(requireArguments().getString("osiguData")!!)

                requireView().findViewById<EditText>(R.id.selectGenderET)
                    .setText(osiguObj.getString("sex"))
                // The stored date is parsed as "yyyy-MM-dd" and shown as "dd MMM yyyy". For
                // example, "1990-04-07" is shown as "07 Apr 1990".
                val curFormater = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                val dateObject = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(
                    osiguObj.getString("date_of_birth")
                )
                requireView().findViewById<EditText>(R.id.selectDOBET)
                    .setText(curFormater.format(dateObject))
                // The raw "yyyy-MM-dd" value goes into the tag, because getOsiguJsonObject saves
                // the tag rather than the displayed text.
                requireView().findViewById<EditText>(R.id.selectDOBET).tag =
                    osiguObj.getString("date_of_birth")
                requireView().findViewById<EditText>(R.id.selectCountryEt)
                    .setText(osiguObj.getString("residence_country"))
                requireView().findViewById<EditText>(R.id.addressET)
                    .setText(osiguObj.getString("residence_address"))
                requireView().findViewById<EditText>(R.id.documentIDET)
                    .setText(osiguObj.getString("identity_document_id"))
            }
            // The profile phone is split on one space. For example, "+91 9876543210" fills the
            // code label with "+91" and the number with "9876543210", and both are locked. Any
            // other number of parts puts the whole string in the number field and leaves the code
            // pickable.
            if (useData!!.phoneNumber != null && useData!!.phoneNumber!!.isNotEmpty()) {
                val phone_nummber = useData!!.phoneNumber!!.split(" ")
                if (phone_nummber.size == 2) {
                    requireView().findViewById<TextView>(R.id.tvCountryCode).text =
                        phone_nummber[0]
                    requireView().findViewById<EditText>(R.id.phoneNumberET).setText(
                        phone_nummber[1]
                    )
                    requireView().findViewById<TextView>(R.id.tvCountryCode).isClickable = false
                    requireView().findViewById<EditText>(R.id.phoneNumberET).isFocusable = false

                } else {
                    requireView().findViewById<EditText>(R.id.phoneNumberET).setText(
                        useData!!.phoneNumber
                    )
                    requireView().findViewById<EditText>(R.id.phoneNumberET).isFocusable = false
                    requireView().findViewById<TextView>(R.id.tvCountryCode).isClickable = true

                }
            } else {
                // With no profile phone, the code label stays tappable and starts from
                // Utils.getCountryDialCode.
                requireView().findViewById<TextView>(R.id.tvCountryCode).isClickable = true
                requireView().findViewById<TextView>(R.id.tvCountryCode).text =
                    Utils.getCountryDialCode(requireActivity())
            }
            // Marks all seven Osigu labels with an asterisk, matching the seven required checks in
            // getOsiguJsonObject.
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.lablephone),
                requireView().findViewById<TextView>(R.id.lablephone).text.toString()
            )
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.lableDOB),
                requireView().findViewById<TextView>(R.id.lableDOB).text.toString()
            )
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.lableGender),
                requireView().findViewById<TextView>(R.id.lableGender).text.toString()
            )
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.countryLable),
                requireView().findViewById<TextView>(R.id.countryLable).text.toString()
            )
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.addressLable),
                requireView().findViewById<TextView>(R.id.addressLable).text.toString()
            )
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.identityLable),
                requireView().findViewById<TextView>(R.id.identityLable).text.toString()
            )
            Utils.setAsterRistikMark(
                requireView().findViewById<TextView>(R.id.identityIDLable),
                requireView().findViewById<TextView>(R.id.identityIDLable).text.toString()
            )
        } else {
            requireView().findViewById<LinearLayout>(R.id.osiguFieldsLL).visibility = View.GONE
        }


    }

    /**
     * Runs on the save button. It validates the Osigu block first and the custom fields second,
     * and only when both pass does it return the data to the host activity and go back.
     */
    private fun saveData() {
        // isUploading is true from the start of apiCheckoutFileUpload until every started upload's
        // success or error callback has run. This keeps a save from sending a link that is not
        // filled in yet.
        if (isUploading) {
            Utils.snackBar(
                requireActivity(),
                getString(R.string.please_wait_file_uploading),
                requireView().findViewById(R.id.buttonSaveBT),
                0
            )
        } else {
            // Reset here so that a failed earlier attempt leaves no stale entries.
            signUpCustomFieldData = JSONArray()
            val bundle = Bundle()
            // Returns null after showing a snackbar for the first missing Osigu value. It returns
            // an empty object when the block is off. For example, with isOsiguFieldsShow false,
            // saving sends "{}" as "osiguObj".
            val osiguObj = getOsiguJsonObject()
            if (isOsiguFieldsShow && osiguObj == null) {
                return
            }
            val selectedJobj = getCustomFieldJsonObject()
            // Null is returned only after a failed check has already shown its own snackbar, so
            // this just stops the save. An empty field list yields an empty array, never null.
            if (checkoutFieldsList.size > 0 && selectedJobj == null) {
                return
            }
            // Reached whenever both guards pass. The bundle carries the updated field list, the
            // selections array and the Osigu JSON.
            if (selectedJobj != null && osiguObj != null) {

                bundle.putSerializable("checkoutFields", checkoutFieldsList)
                bundle.putString("selectedArray", signUpCustomFieldData.toString())
                bundle.putString("osiguObj", osiguObj.toString())

                val intent = Intent()
                intent.putExtras(bundle)
                // The result is set on the host activity before going back, so the intent's extras
                // travel with RESULT_OK. The header's back button goes back without setting any
                // result.
                baseActivity!!.setResult(Activity.RESULT_OK, intent)
                baseActivity!!.onBackPressed()
            }
        }

    }

    /**
     * Checks the Osigu values in a fixed order: phone, birth date, gender, country, address,
     * document type and document id. The first missing one shows a snackbar and returns null. When
     * all are present, it builds the JSON object from the widgets.
     */
    private fun getOsiguJsonObject(): JSONObject? {
        var osiguObj = JSONObject()
        if (isOsiguFieldsShow && Dependencies.getConfig(baseActivity!!).enabledOsigu) {
            if (requireView().findViewById<EditText>(R.id.phoneNumberET).text.toString().isEmpty()) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.phone_field_required),
                    requireView().findViewById(R.id.buttonSaveBT)
                )

                return null
            }
            if (requireView().findViewById<EditText>(R.id.selectDOBET).text.toString()
                    .isEmpty()
            ) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.date_of_borth_field_required),
                    requireView().findViewById(R.id.buttonSaveBT)
                )

                return null
            }
            // Position 0 is the "select gender" prompt added by setGenderSpinner, so it counts as
            // no choice.
            if (requireView().findViewById<Spinner>(R.id.genderSP).selectedItemPosition == 0) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.please_select_gender),
                    requireView().findViewById(R.id.buttonSaveBT)
                )

                return null
            }
            if (requireView().findViewById<EditText>(R.id.selectCountryEt).text.toString()
                    .isEmpty()
            ) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.please_select_nationality_country),
                    requireView().findViewById(R.id.buttonSaveBT)
                )


                return null
            }
            if (requireView().findViewById<EditText>(R.id.addressET).text.toString()
                    .isEmpty()
            ) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.enter_rresidence_address),
                    requireView().findViewById(R.id.buttonSaveBT)
                )


                return null
            }
            // Position 0 of doc_type_name counts as no document type chosen.
            if (requireView().findViewById<Spinner>(R.id.docTypeSP).selectedItemPosition == 0) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.please_enter_identity_document_type),
                    requireView().findViewById(R.id.buttonSaveBT)
                )


                return null
            }
            if (requireView().findViewById<EditText>(R.id.documentIDET).text.toString()
                    .isEmpty()
            ) {
                Utils.snackBar(
                    requireActivity(),
                    getString(R.string.please_enter_identity_document_id),
                    requireView().findViewById(R.id.buttonSaveBT)
                )


                return null
            }

            // The dial code shown in tvCountryCode is sent under "nationality_country_code".
            osiguObj.put(
                "nationality_country_code",
                requireView().findViewById<TextView>(R.id.tvCountryCode).text.toString()
            )
            // The localized spinner text is saved as "sex". setGenderSpinner later restores the
            // selection by matching this same text.
            osiguObj.put(
                "sex",
                requireView().findViewById<Spinner>(R.id.genderSP).selectedItem

            )
            // Uses the "yyyy-MM-dd" value kept in the tag. The tag is set together with the text,
            // both by openCalendar and in edit mode.
            osiguObj.put(
                "date_of_birth",
                requireView().findViewById<EditText>(R.id.selectDOBET).tag.toString()
            )
            osiguObj.put(
                "residence_country",
                requireView().findViewById<EditText>(R.id.selectCountryEt).text.toString()
            )
            osiguObj.put(
                "mobile_phone_number",
                requireView().findViewById<EditText>(R.id.phoneNumberET).text.toString()
            )
            osiguObj.put(
                "residence_address",
                requireView().findViewById<EditText>(R.id.addressET).text.toString()
            )
            // This is the reverse of the conversion in setDocTypeSpinner. For example, "Id card"
            // becomes "ID_CARD".
            osiguObj.put(
                "identity_document_type",
                requireView().findViewById<EditText>(R.id.documentTypeET).text.toString().trim()
                    .toUpperCase().replace(" ", "_")
            )
            osiguObj.put(
                "identity_document_id",
                requireView().findViewById<EditText>(R.id.documentIDET).text.toString()
            )
        }
        // When the block is disabled, this object stays empty and still counts as a valid result.
        return osiguObj
    }

    /**
     * Dispatches the clicks registered in onViewCreated. The gender and document-type edit texts
     * open their hidden spinners, and both the code label and the country field open the country
     * dialog.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.buttonSaveBT -> saveData()
            R.id.selectDOBET -> {
                openCalendar(requireView().findViewById(R.id.selectDOBET), 0, false)
            }
            R.id.selectGenderET -> requireView().findViewById<Spinner>(R.id.genderSP)
                .performClick()
            R.id.documentTypeET -> requireView().findViewById<Spinner>(R.id.docTypeSP)
                .performClick()
            R.id.tvCountryCode, R.id.selectCountryEt -> {
                // This must be recorded before the dialog opens, because onSelectCountry no longer
                // knows which view was tapped.
                pickingDialCode = view.id == R.id.tvCountryCode
                selectCountry()
            }
        }
    }

    /**
     * Creates a new country dialog on each open and shows it on the child fragment manager. The
     * choice comes back through onSelectCountry.
     */
    private fun selectCountry() {
        countryPicker = CountryPicker.newInstance(getString(R.string.select_country))
        countryPicker!!.setListener(this)
        countryPicker!!.show(childFragmentManager, "COUNTRY_PICKER")
    }

    override fun onSelectCountry(
        name: String?,
        code: String?,
        dialCode: String?,
        flagDrawableResID: Int
    ) {
        requireView().findViewById<EditText>(R.id.selectCountryEt).setText(name.toString())
        // The dial code is filled when empty or when the picker was opened from the code itself,
        // so a code taken from the profile phone or picked by the user is kept when the
        // nationality changes.
        if (requireView().findViewById<TextView>(R.id.tvCountryCode).text.isEmpty() || pickingDialCode) {
            requireView().findViewById<TextView>(R.id.tvCountryCode).text = dialCode.toString()
        }
        // The dialog is dismissed here, since choosing a country does not close it by itself in
        // this flow.
        countryPicker!!.dismiss()
    }

    /**
     * Builds the gender spinner with a prompt at index 0 followed by male and female. Each
     * selection is mirrored into selectGenderET. In edit mode it preselects the stored text, and
     * indexOf finds it only when that text equals one of these three strings.
     */
    private fun setGenderSpinner() {
        var genderList = arrayOf(
            getString(R.string.select_gender),
            getString(R.string.male),
            getString(R.string.female)
        )
        requireView().findViewById<Spinner>(R.id.genderSP).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    requireView().findViewById<EditText>(R.id.selectGenderET)
                        .setText(genderList[position])
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

            }
        genderAdapter = ArrayAdapter(
            requireActivity().applicationContext,
            R.layout.layout_custom_field_drop_down_posting_list_item, genderList
        )
        requireView().findViewById<Spinner>(R.id.genderSP).adapter = genderAdapter
        if (isEditOsigu) {

            requireView().findViewById<Spinner>(R.id.genderSP)
                .setSelection(genderList.indexOf(osiguObj.getString("sex")))
        }
    }

    /**
     * Opens a date dialog that writes the picked date into et_date. Only et_date is used; position
     * and isMin do not affect the result.
     */
    private fun openCalendar(et_date: EditText, position: Int, isMin: Boolean) {
        val myCalendar = Calendar.getInstance()
        // Shows the picked date and keeps the "yyyy-MM-dd" form in the tag for saving
        val dateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                myCalendar.set(Calendar.YEAR, year)
                myCalendar.set(Calendar.MONTH, monthOfYear)
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                et_date.setText(
                    SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(myCalendar.time)
                )
                et_date.tag = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(myCalendar.time)
            }
        // The dialog opens on today's day and month, 15 years earlier. For example, if today is 10
        // March, it starts at 10 March of the year minus 15.
        DatePickerDialog(
            requireActivity(), dateSetListener, myCalendar
                .get(Calendar.YEAR) - 15, myCalendar.get(Calendar.MONTH),
            myCalendar.get(Calendar.DAY_OF_MONTH)
        ).show()

    }

    /**
     * Builds one view per field, in list order, by dispatching on the type string. Types other
     * than TextField, FileUpload and DropdownField only print a line and add nothing.
     */
    private fun setCustomeFieldsData() {

        for (i in 0 until checkoutFieldsList.size) {
            val data: ListingCustomField = checkoutFieldsList[i]
            when (data.type) {
                "TextField" -> addTextField(data)
                "FileUpload" -> addFileUpload(data)
                "DropdownField" -> addDropDownField(data)
                else -> {
                    print("x is neither 1 nor 2")
                }
            }
        }
    }

    /**
     * Configures the shared header. The back button calls onBackPressed directly, without the
     * validation that saveData does.
     */
    private fun setHeader() {
        requireView().findViewById<TextView>(R.id.tvHeading)
            .setText(getString(R.string.additional_information))
        requireView().findViewById<RelativeLayout>(R.id.llBack).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.header_logout).visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.llBack)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    baseActivity!!.onBackPressed()
                }

            })
    }

    /**
     * Inflates one labelled text box per TextField, prefilled from selectedValue. It registers the
     * field's id in seletedtextHashMap, which getCustomFieldJsonObject later requires for every
     * TextField.
     */
    private fun addTextField(data: ListingCustomField) {
        val textView = LayoutInflater.from(requireActivity().applicationContext)
            .inflate(R.layout.layout_custom_field_two_textview, null)
        textView.findViewById<TextView>(R.id.tvCustomFieldHeadName).setText(data.name)
        // The id string in the tag is what the TextWatcher uses as its map key.
        textView.findViewById<EditText>(R.id.etCustomFieldValue).setTag(data.id.toString())
        textView.findViewById<EditText>(R.id.etCustomFieldValue).isSingleLine = true
        // Seeded before the watcher exists, so a field the user never touches still has its
        // prefilled value in the map.
        seletedtextHashMap[data.id.toString()] = data.selectedValue

        textView.findViewById<EditText>(R.id.etCustomFieldValue).setText(data.selectedValue)
        if (data.required!!)
            Utils.setAsterRistikMark(
                textView.findViewById<TextView>(R.id.tvCustomFieldHeadName),
                textView.findViewById<TextView>(R.id.tvCustomFieldHeadName).text.toString()
            )

        textView.findViewById<EditText>(R.id.etCustomFieldValue)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

                // Writes on every change, so the map always holds the latest text and saving never
                // has to read these views.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    seletedtextHashMap[textView.findViewById<EditText>(R.id.etCustomFieldValue).getTag() as String] =
                        p0.toString()

                }

                override fun afterTextChanged(p0: Editable?) {

                }

            })
        // Views are appended to customeFieldsLL in the order of checkoutFieldsList.
        requireView().findViewById<LinearLayout>(R.id.customeFieldsLL).addView(textView)
    }

    /**
     * Inflates one labelled dropdown per DropdownField, with a prompt row first and the option
     * labels after it. Choices are kept in seletedDropDownHashMap under the field id.
     */
    private fun addDropDownField(data: ListingCustomField) {
        val dropview = LayoutInflater.from(requireActivity().applicationContext)
            .inflate(R.layout.layout_custom_field_posting_drop_down_view, null)
        dropview.findViewById<TextView>(R.id.tvCustomFieldLabel).setText(data.name)

        dropview.findViewById<RelativeLayout>(R.id.rlDropDownParent).setEnabled(true)
        dropview.findViewById<RelativeLayout>(R.id.rlDropDownParent).setClickable(true)
        // The tag holds data.id. Its toString() is the map key, which matches
        // checkoutFieldsList[i].id.toString() during validation.
        dropview.findViewById<RelativeLayout>(R.id.rlDropDownParent).setTag(data.id)
        if (data.required!!)
            Utils.setAsterRistikMark(
                dropview.findViewById<TextView>(R.id.tvCustomFieldLabel),
                dropview.findViewById<TextView>(R.id.tvCustomFieldLabel).text.toString()
            )

        // Seeded with the saved value, so a dropdown left untouched keeps it unless the spinner
        // reports a selection.
        seletedDropDownHashMap[dropview.findViewById<RelativeLayout>(R.id.rlDropDownParent).getTag()
            .toString()] = data.selectedValue
        dropview.findViewById<TextView>(R.id.tvDropDownValue).setText(data.selectedValue)
        // Index 0 is the prompt and option k sits at k + 1. For example, options [S, M, L] with a
        // saved value of "M" give [prompt, S, M, L], previousIndex 1 and selection 2.
        val dpData = arrayOfNulls<String>(data.customFieldOptions!!.size + 1)
        var previousIndex = -1
        dpData[0] = getString(R.string.selectone)

        if (data.customFieldOptions != null) {
            for (k in 0 until data.customFieldOptions!!.size) {
                if (data.selectedValue == data.customFieldOptions!![k].label) {
                    previousIndex = k
                }
                dpData[k + 1] = data.customFieldOptions!![k].label
            }
        }
        val dropAdapter = ArrayAdapter(
            requireActivity().applicationContext,
            R.layout.layout_custom_field_drop_down_posting_list_item, dpData
        )
        dropview.findViewById<Spinner>(R.id.spnCustomFieldValues).adapter = dropAdapter
        if (previousIndex == -1)
            dropview.findViewById<Spinner>(R.id.spnCustomFieldValues).setSelection(0)
        else
            dropview.findViewById<Spinner>(R.id.spnCustomFieldValues)
                .setSelection(previousIndex + 1)
        // Updates the visible value and the map on each selection. Options are read at position -
        // 1 to skip the prompt row.
        dropview.findViewById<Spinner>(R.id.spnCustomFieldValues).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    arg0: AdapterView<*>?,
                    arg1: View?,
                    position: Int,
                    p3: Long
                ) {
                    dropview.findViewById<TextView>(R.id.tvDropDownValue).setText(dpData[position])
                    dropview.findViewById<TextView>(R.id.tvDropDownValue)
                        .setTextColor(
                            ContextCompat.getColor(
                                requireActivity().applicationContext,
                                R.color.black
                            )
                        )
                    // Storing the prompt text marks the field as empty, and
                    // getCustomFieldJsonObject treats that text as no value.
                    if (position == 0) {

                        seletedDropDownHashMap[dropview.findViewById<RelativeLayout>(R.id.rlDropDownParent).getTag()
                            .toString()] = (getString(R.string.selectone))
                    } else {
                        dropDownSelectedId = data.customFieldOptions!![position - 1].id!!
                        seletedDropDownHashMap[dropview.findViewById<RelativeLayout>(R.id.rlDropDownParent).getTag()
                            .toString()] =
                            (data.customFieldOptions!![position - 1].label!!)

                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        // Tapping the value row opens the hidden spinner's list.
        dropview.findViewById<RelativeLayout>(R.id.rlDropDownVal)
            .setOnClickListener {
                dropview.findViewById<Spinner>(R.id.spnCustomFieldValues).performClick()
            }
        requireView().findViewById<LinearLayout>(R.id.customeFieldsLL).addView(dropview)
    }

    /**
     * Adds one upload row for a FileUpload field. A saved link starts the row as UPLOADED, with a
     * view type and file name taken from the link; no saved link starts it as NORMAL.
     */
    private fun addFileUpload(data: ListingCustomField) {
        Log.e("add File upload", "add File upload")

        val personData = PersonCustomField()
        personData.evnet = Codes.Event.UPLOADED
        personData.name = data.name
        personData.id = data.id
        personData.required = data.required
        if (data.selectedValue.isEmpty()) {
            personData.evnet = Codes.Event.NORMAL
        } else {
            personData.viewType = getViewType(getfileExt(data.selectedValue).replace(".", ""))
            personData.uploadedLink = data.selectedValue
            personData.filenName = getFileName(data.selectedValue)
            personData.evnet = Codes.Event.UPLOADED
        }
        // Each call creates a new adapter over the whole list and attaches it to the same
        // RecyclerView. With two FileUpload fields, the second adapter shows both rows, and
        // customFieldAdapter refers to it.
        arrayListFileUpload?.add(personData)
        customFieldAdapter = FileUploadAdapter(requireActivity().applicationContext,
            arrayListFileUpload, object : OnCustomeFieldTextChangedListener {
                // The row's position is stored before the chooser opens, so onActivityResult knows
                // which row to fill.
                override fun onCustomeFieldTextChanged(position: Int) {
                    fileUploadPosition = position
                    fileChooser(position)


                }
            })
        requireView().findViewById<RecyclerView>(R.id.fileUploadRV)
            .setAdapter(customFieldAdapter)
        requireView().findViewById<RecyclerView>(R.id.fileUploadRV)
            .setLayoutManager(LinearLayoutManager(requireActivity().applicationContext))
        // Nested scrolling is turned off so the list scrolls together with the surrounding layout.
        requireView().findViewById<RecyclerView>(R.id.fileUploadRV).isNestedScrollingEnabled = false
    }

    /**
     * Shows a dialog offering Document, Image, Audio and Video, then starts the matching picker
     * activity for each entry the dialog marks as selected. The result returns through
     * onActivityResult.
     */
    private fun fileChooser(position: Int) {
        val arrayList = ArrayList<File>()
        val fileInfo = File()
        fileInfo.type = "Document"
        arrayList.add(fileInfo)
        val imageInfo = File()
        imageInfo.type = "Image"
        arrayList.add(imageInfo)
        val audioinfo = File()
        audioinfo.type = "Audio"
        arrayList.add(audioinfo)
        val videoInfo = File()
        videoInfo.type = "Video"
        arrayList.add(videoInfo)
        try {
            // Clearing the link up front means a required row fails validation until the new
            // upload finishes, even if the picker is cancelled.
            arrayListFileUpload?.get(position)?.uploadedLink = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }

        DialogwithList(requireActivity()).show(
            "Select File", arrayList,
            object : OnFileItemSelectedListeners {
                // This position parameter shadows the method's own and is not read. The choice is
                // taken from each entry's isSelected flag.
                override fun onFileItemSelected(listOfFiles: ArrayList<File>, position: Int) {
                    for (i in listOfFiles.indices) {

                        if (listOfFiles[i].isSelected) {

                            // Request codes: 256 image, 512 video, 768 audio, 1024 document
                            when (listOfFiles[i].type) {

                                "Document" -> {


                                    // The "Suffix" extra passes the list of extensions that
                                    // NormalFilePickActivity is given for the document picker.
                                    val intent = Intent(
                                        requireActivity(),
                                        NormalFilePickActivity::class.java
                                    )
                                    val suffix = arrayOf(
                                        "txt",
                                        "xlsx",
                                        "xls",
                                        "doc",
                                        "docX",
                                        "ppt",
                                        ".pptx",
                                        "pdf",
                                        "ODT",
                                        "apk",
                                        "zip",
                                        "CSV",
                                        "SQL",
                                        "PSD"
                                    )
                                    intent.putExtra("Suffix", suffix)
                                    startActivityForResult(intent, 1024)
                                }

                                "Image" -> {
                                    val intent = Intent(
                                        requireActivity(),
                                        ImagePickActivity::class.java
                                    )
                                    startActivityForResult(
                                        intent,
                                        256
                                    )
                                }

                                "Video" -> {
                                    val intent = Intent(
                                        requireActivity(),
                                        VideoPickActivity::class.java
                                    )
                                    startActivityForResult(
                                        intent,
                                        512
                                    )
                                }

                                "Audio" -> {
                                    val intent = Intent(
                                        requireActivity(),
                                        AudioPickActivity::class.java
                                    )
                                    startActivityForResult(
                                        intent,
                                        768
                                    )
                                }
                            }
                        }
                    }
                }
            })
    }

    /**
     * Validates the custom fields in list order and builds one JSON object per field: {"type",
     * "title", "value"}. The first failure shows a snackbar and returns null. On success, each
     * selectedValue is also updated.
     */
    private fun getCustomFieldJsonObject(): JSONArray? {
        signUpCustomFieldData = JSONArray()
        val isRequired = getString(R.string.is_required)
        for (i in 0 until checkoutFieldsList.size) {
            when (checkoutFieldsList[i].type) {

                "TextField" -> {
                    // An empty map means no text field was registered at all, so this TextField is
                    // reported as missing.
                    if (seletedtextHashMap.size == 0) {
                        Utils.snackBar(
                            requireActivity(), checkoutFieldsList[i].name + " " + isRequired,
                            requireView().findViewById(R.id.buttonSaveBT)
                        )

                        return null
                    } else {
                        // getValue throws if the id is absent. addTextField registers every
                        // TextField id, so each one is present once setCustomeFieldsData has run.
                        val fieldData =
                            seletedtextHashMap.getValue(checkoutFieldsList[i].id.toString())
                        if (checkoutFieldsList[i].required!!) {
                            if (fieldData.isEmpty()) {


                                Utils.snackBar(
                                    requireActivity(),
                                    checkoutFieldsList[i].name + " " + isRequired,
                                    requireView().findViewById(R.id.buttonSaveBT)
                                )

                                return null
                            }
                        }

                        // Writes the text back into the definition so that the returned
                        // "checkoutFields" list carries it.
                        checkoutFieldsList[i].selectedValue = fieldData
                        var jsonObject = JSONObject()
                        jsonObject.put("type", checkoutFieldsList[i].type)
                        jsonObject.put("title", checkoutFieldsList[i].name)
                        jsonObject.put(
                            "value",
                            checkoutFieldsList[i].selectedValue
                        )
                        signUpCustomFieldData.put(jsonObject)
                    }
                }
                "FileUpload" -> {
                    // Scans the upload rows. A required row with an empty link stops the save. The
                    // row whose id matches this field supplies its link as the value, and the scan
                    // stops there.
                    for (z in 0 until arrayListFileUpload!!.size) {

                        Log.e("File Upload", "file")
                        if (arrayListFileUpload!![z]!!.required!!) {
                            if (arrayListFileUpload!![z]!!.uploadedLink.isEmpty()) {

                                Utils.snackBar(
                                    requireActivity(),
                                    getString(R.string.please_select) + " " + arrayListFileUpload!![z]!!.name,
                                    requireView().findViewById(R.id.buttonSaveBT)
                                )

                                return null
                            }
                        }
                        if (checkoutFieldsList[i].id == arrayListFileUpload!![z]!!.id) {
                            checkoutFieldsList[i].selectedValue =
                                arrayListFileUpload!![z]!!.uploadedLink
                            var jsonObject = JSONObject()
                            jsonObject.put("type", checkoutFieldsList[i].type)
                            jsonObject.put("title", checkoutFieldsList[i].name)
                            jsonObject.put("value", arrayListFileUpload!![z]!!.uploadedLink)
                            signUpCustomFieldData.put(jsonObject)
                            break
                        }
                    }
                }
                "DropdownField" -> {
                    // An empty map means no dropdown was registered, so this field is reported as
                    // missing.
                    if (seletedDropDownHashMap.isEmpty()) {

                        Utils.snackBar(
                            requireActivity(),
                            checkoutFieldsList[i].name + " " + isRequired,
                            requireView().findViewById(R.id.buttonSaveBT)
                        )

                        return null
                    } else {
                        for (j in 0 until seletedDropDownHashMap.size) {
                            var ddField =
                                seletedDropDownHashMap.getValue(checkoutFieldsList[i].id.toString())
                            // A real label is kept. The prompt text or an empty value becomes ""
                            // for an optional field and is an error for a required one.
                            if (ddField != getString(R.string.selectone) && ddField.isNotEmpty()) {
                                checkoutFieldsList[i].selectedValue = ddField
                            } else if (!checkoutFieldsList[i].required!!) {
                                checkoutFieldsList[i].selectedValue = ""
                            } else {

                                Utils.snackBar(
                                    requireActivity(),
                                    checkoutFieldsList[i].name + " " + isRequired,
                                    requireView().findViewById(R.id.buttonSaveBT)
                                )

                                return null
                            }
                        }
                        // A dropdown's value is an array holding one label object. For example:
                        // {"type":"DropdownField","title":"Size","value":[{"label":"L"}]}.
                        val customfieldData = JSONArray()
                        var sonObj = JSONObject()
                        sonObj.put("label", checkoutFieldsList[i].selectedValue)
                        customfieldData.put(sonObj)
                        val jsonObject = JSONObject()
                        jsonObject.put("type", checkoutFieldsList[i].type)
                        jsonObject.put("title", checkoutFieldsList[i].name)
                        jsonObject.put("value", customfieldData)
                        signUpCustomFieldData.put(jsonObject)
                    }
                }
            }
        }
        Log.d("signUpCustomFieldData==", "" + signUpCustomFieldData)
        return signUpCustomFieldData
    }

    /**
     * Handles the four picker request codes that fileChooser uses. Each branch reads the first
     * picked file, finds its extension from the content resolver's display name, sets the row's
     * view type and name, and uploads a copy. Nothing happens when data is null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Image picker
            256 -> {
                if (data != null) {

                    // Only the first picked item is used. The list must be present and non-empty,
                    // or the !! and [0] throw.
                    val list = data.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                    val uriFromPath = getUriFromPath(list!![0].path)
                    val filePath = list[0].path
                    val fileName = list[0].name
                    val uriString = uriFromPath.toString()
                    // URIs whose string contains "com.google" are not read; the user gets a
                    // snackbar instead.
                    if (!uriString.contains("com.google")) {
                        var result: String? = null
                        // The extension comes from the content resolver's display name rather than
                        // from the picker's path. Any failure inside the inner try is printed and
                        // drops the pick.
                        val cursor = requireActivity().contentResolver.query(uriFromPath, null, null, null, null)
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {

                                    try {
                                        val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                                        // The extension is the text after the last dot,
                                        // lower-cased. For example, "Scan.Final.PDF" gives "pdf",
                                        // and "report" with no dot gives "report".
                                        val parts = displayName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        result = parts[parts.size - 1].toLowerCase()
                                        // jpeg, jpg and png are shown as images. Any other
                                        // extension is shown as a generic file but is still
                                        // uploaded.
                                        if (result == Codes.FileExtension.jpeg) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.IMAGE
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {

                                                // The picked file is copied through
                                                // DocumentUtils.copyFileFromUri, and that copy's
                                                // path is what gets uploaded for the row chosen in
                                                // fileChooser.
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.jpg) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.IMAGE
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.png) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.IMAGE
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.FILE
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                if (result!!.isNotEmpty()) {

                                                    apiCheckoutFileUpload(
                                                        fileUploadPosition,
                                                        DocumentUtils.copyFileFromUri(
                                                            requireActivity(),
                                                            uriFromPath,
                                                            result
                                                        ),
                                                        result
                                                    )
                                                }
                                            }
                                        }


                                    } catch (ex: Exception) {
                                        // If an error occurs before the upload starts, the row
                                        // keeps the empty link that fileChooser set, so a required
                                        // row will fail at save.
                                        ex.printStackTrace()
                                    }

                                }
                            } finally {
                                // Closing in finally releases the cursor whether or not the name
                                // lookup succeeded.
                                cursor.close()
                            }
                        }
                    } else {

                        Utils.snackBar(
                            requireActivity(), "Drive files not supported yet."
                        )
                    }

                }

            }

            // Video picker
            512 -> {
                // Video picks upload only avi, mp4 and mov. Any other extension leaves the row
                // without an upload.
                if (data != null) {

                    val uri = data.getParcelableArrayListExtra<VideoFile>("ResultPickVideo")
                    val uriFromPath = getUriFromPath(uri!![0].path)
                    val filePath = uri[0].path
                    val fileName = uri[0].name
                    val uriString = uriFromPath.toString()
                    if (!uriString.contains("com.google")) {
                        var result: String? = null
                        val cursor = requireActivity().contentResolver.query(uriFromPath, null, null, null, null)
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {

                                    try {

                                        val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                                        val parts = displayName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        result = parts[parts.size - 1].toLowerCase()
                                        if (result == Codes.FileExtension.avi) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.VIDEO
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.mp4) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.VIDEO
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.mov) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.VIDEO
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        }

                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }

                                }
                            } finally {
                                cursor.close()
                            }
                        }
                    }

                    else {

                        Utils.snackBar(
                            requireActivity(), "Drive files not supported yet."
                        )
                    }
                }


            }
            // Audio picker
            768 -> {
                // Audio picks upload only mp3 and are shown with the AUDIO view type. Any other
                // extension leaves the row without an upload.
                if (data != null) {

                    val audioData = data.getParcelableArrayListExtra<AudioFile>("ResultPickAudio")
                    val uriFromPath = getUriFromPath(audioData!![0].path)
                    val filePath = audioData[0].path
                    val fileName = audioData[0].name
                    val uriString = uriFromPath.toString()
                    if (!uriString.contains("com.google")) {
                        var result: String? = null
                        val cursor = requireActivity().contentResolver.query(uriFromPath, null, null, null, null)
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {

                                    try {

                                        val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                                        val parts = displayName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        result = parts[parts.size - 1].toLowerCase()
                                        if (result == Codes.FileExtension.mp3) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.AUDIO
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        }


                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }

                                }
                            } finally {
                                cursor.close()
                            }
                        }
                    } else {

                        Utils.snackBar(
                            requireActivity(), "Drive files not supported yet."
                        )
                    }
                }


            }
            // Document picker
            1024 -> {
                // Document picks map extensions to view types: csv to CSV, doc, docx, the "file"
                // constant, txt, xls and xlsx to DOC, pdf to PDF, ppt and pptx to PPT, zip to ZIP
                // and avi to VIDEO. Anything else becomes FILE.
                if (data != null) {

                    val uri = data.getParcelableArrayListExtra<NormalFile>("ResultPickFILE")
                    val uriFromPath = getUriFromPath(uri!![0].path)
                    val filePath = uri[0].path
                    val fileName = uri[0].name
                    val uriString = uriFromPath.toString()
                    if (!uriString.contains("com.google")) {
                        var result: String? = null
                        val cursor = requireActivity().contentResolver.query(uriFromPath, null, null, null, null)
                        if (cursor != null) {
                            try {
                                if (cursor.moveToFirst()) {

                                    try {

                                        val displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                                        val parts = displayName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                        result = parts[parts.size - 1].toLowerCase()
                                        if (result == Codes.FileExtension.avi) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.VIDEO
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.csv) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.CSV
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.doc) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.DOC
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.docx) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.DOC
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.file) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.DOC
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.pdf) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.PDF
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.ppt || result == Codes.FileExtension.pptx) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.PPT
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.txt) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.DOC
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.xls) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.DOC
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.xlsx) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.DOC
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else if (result == Codes.FileExtension.zip) {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.ZIP
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                apiCheckoutFileUpload(
                                                    fileUploadPosition,
                                                    DocumentUtils.copyFileFromUri(
                                                        requireActivity(),
                                                        uriFromPath,
                                                        result
                                                    ),
                                                    result
                                                )
                                            }
                                        } else {
                                            arrayListFileUpload?.get(fileUploadPosition)?.viewType = Codes.ViewType.FILE
                                            arrayListFileUpload?.get(fileUploadPosition)?.filenName = fileName
                                            customFieldAdapter.updateAdapter(arrayListFileUpload!!)
                                            if (filePath != null) {
                                                // An extension that matches no constant is still
                                                // uploaded, provided it is not empty.
                                                if (result!!.isNotEmpty()) {

                                                    apiCheckoutFileUpload(
                                                        fileUploadPosition,
                                                        DocumentUtils.copyFileFromUri(
                                                            requireActivity(),
                                                            uriFromPath,
                                                            result
                                                        ),
                                                        result
                                                    )
                                                }
                                            }
                                        }


                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }

                                }
                            } finally {
                                cursor.close()
                            }
                        }
                    } else {

                        Utils.snackBar(
                            requireActivity(), "Drive files not supported yet."
                        )
                    }
                }
            }
        }
    }


    /**
     * Starts one upload for a row and tracks it in the shared counters. position is captured by
     * the callbacks, so a later pick that changes fileUploadPosition cannot redirect this result.
     */
    private fun apiCheckoutFileUpload(position: Int, uri: String?, fileExt: String?) {
        // Each start adds one and each callback removes one. For example, with two uploads started
        // the count is 2; after the first finishes it is 1 and isUploading stays true; after the
        // second it is 0 and saving is allowed.
        pendingUploadCount++
        isUploading = true

        // The upload needs fileUploadConfig from the app config and a non-null copied path,
        // because the !! operators throw otherwise.
        val config = Dependencies.getConfig(requireActivity()).fileUploadConfig
        // Marks the row as in progress before the upload starts, so the adapter can show it while
        // saves are blocked.
        arrayListFileUpload?.get(position)?.evnet = Codes.Event.IN_PROGESS
        customFieldAdapter.updateAdapter(arrayListFileUpload!!)
        AppManager.getInstance().uploadFile(
            requireActivity(),
            config!!,
            uri!!,
            config.key,
            object : AWSUploadListener {
                // Stores the returned URL as the row's link, which getCustomFieldJsonObject then
                // sends as the field's value.
                override fun onUploaded(url: String) {
                    pendingUploadCount--
                    isUploading = pendingUploadCount > 0
                    arrayListFileUpload?.get(position)?.evnet = Codes.Event.UPLOADED
                    arrayListFileUpload?.get(position)?.uploadedLink = url

                    uploadedFileCheckoutCount++
                    customFieldAdapter.updateAdapter(arrayListFileUpload!!)


                }

                override fun onError(error: String) {
                    pendingUploadCount--
                    isUploading = pendingUploadCount > 0
                    Utils.snackBar(requireActivity(), error, 0)
                    // The row returns to NORMAL with the empty link that fileChooser set, so a
                    // required field must be picked again before saving.
                    arrayListFileUpload?.get(position)?.evnet = Codes.Event.NORMAL
                    customFieldAdapter.updateAdapter(arrayListFileUpload!!)

                }
            })


    }




}
