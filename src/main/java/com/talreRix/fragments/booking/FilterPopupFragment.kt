/*
 * Shows a bottom-sheet dialog where the user picks a start and an end day on a CalendarView. On
 * apply, it either passes the two "dd-MM-yyyy" strings to a registered FilterCallBack or opens
 * NextActivity with them. Which field the next calendar tap fills depends on whether arrowOne is
 * visible, and tapping the start or end text toggles that. selectedStart and selectedEnd hold the
 * picked days for the order checks, while the text fields hold the strings that are sent.
 * Arguments carrying "StartDate" are applied last in onViewCreated and overwrite today's date in
 * both the fields and the calendars.
 */
package com.talreRix.fragments.booking

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class FilterPopupFragment : DialogFragment() {


    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mycalendarView: CalendarView

    val formatedDate = "dd-MM-yyyy"
    /**
     * When this is null, apply opens NextActivity instead of calling back; onCallBackRegister
     * fills it.
     */
    var callBack:FilterCallBack? = null
    /**
     * Pattern is a two-digit day and month followed by a four-digit year, dash separated. The same
     * formatter parses prefilled arguments, so those strings must follow this pattern to update
     * the calendars.
     */
    val sdf:SimpleDateFormat
    val dayMonthDate ="EEE, MMM dd"
    /**
     * Built with Locale.ENGLISH, so weekday and month names stay English whatever locale is forced
     * later.
     */
    val dayMonthDateSdf:SimpleDateFormat
    var selectedStart:Calendar
    var selectedEnd:Calendar

    /**
     * Both calendars start at the beginning of the day the fragment is built, so before any pick
     * selectedStart is not after selectedEnd.
     */
    init{
        sdf = SimpleDateFormat(formatedDate, Locale.ENGLISH)
        dayMonthDateSdf = SimpleDateFormat(dayMonthDate, Locale.ENGLISH)
        selectedStart = startOfDay(Calendar.getInstance(TimeZone.getDefault()))
        selectedEnd = startOfDay(Calendar.getInstance(TimeZone.getDefault()))
    }

    /**
     * Mutates and returns the same instance. Clearing the time fields makes after() compare whole
     * days only.
     */
    private fun startOfDay(cal: Calendar): Calendar {
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogThemeLargeHight
    }

    /**
     * getTheme supplies the style, so the sheet uses BottomSheetDialogThemeLargeHight.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_filter_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mycalendarView = view.findViewById<CalendarView>(R.id.calendarView)
        // Both formatters were fixed to Locale.ENGLISH in init, so forcing this locale does not
        // change the date strings they produce.
        val locale = Dependencies.getLocale(requireActivity())
        var locale1 = Locale(locale)
        Utils.forceLocale(requireActivity(), locale1)
        // Hiding arrowOne sends the next calendar tap into the end-date branch of the listener.
        requireView().findViewById<TextView>(R.id.endDateTV).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.arrowOne).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.arrowTwo).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.endDateTV)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireActivity().applicationContext,
                        R.drawable.bottom_line
                    )
                )
            requireView().findViewById<TextView>(R.id.startDateTV).setBackground(null)
        }

        // Showing arrowOne sends the next calendar tap back to the start-date branch.
        requireView().findViewById<TextView>(R.id.startDateTV).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.arrowTwo).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.arrowOne).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.endDateTV)
                .setBackground(null)
            requireView().findViewById<TextView>(R.id.startDateTV)
                .setBackground(
                    ContextCompat.getDrawable(
                        requireActivity().applicationContext,
                        R.drawable.bottom_line
                    )
                )
        }
        // Only the start field is prefilled with today; the end field's text stays as inflated,
        // and apply rejects empty end text.
        requireView().findViewById<TextView>(R.id.startDateTV).setText(
            sdf.format(System.currentTimeMillis())
        )
        requireView().findViewById<TextView>(R.id.headerDate).setText(
            dayMonthDateSdf.format(
                System.currentTimeMillis()
            )
        )
        mycalendarView.setOnDateChangeListener(object : CalendarView.OnDateChangeListener {
            override fun onSelectedDayChange(
                view: CalendarView,
                year: Int,
                month: Int,
                dayOfMonth: Int
            ) {
                // A fresh Calendar per tap keeps selectedStart and selectedEnd from sharing one
                // instance; the time of day is cleared, so two picks on the same day compare as
                // equal.
                val selectedDateCalender = startOfDay(Calendar.getInstance(TimeZone.getDefault()))
                // CalendarView months are zero-based like Calendar.MONTH, so the value is set
                // unchanged.
                selectedDateCalender.set(Calendar.YEAR,year)
                selectedDateCalender.set(Calendar.MONTH,month)
                selectedDateCalender.set(Calendar.DATE,dayOfMonth)
                requireView().findViewById<TextView>(R.id.yearTV).setText("" + year)
                requireView().findViewById<TextView>(R.id.headerDate).setText(
                    dayMonthDateSdf.format(
                        selectedDateCalender.time
                    )
                )
                Log.e("selected date ==", "" + dayOfMonth)
                requireView().findViewById<ImageView>(R.id.arrowOne).let {
                    // arrowOne's visibility is the only state that says which field is active.
                    if (it.visibility == View.VISIBLE) {
                        requireView().findViewById<TextView>(R.id.startDateTV).setText(
                            sdf.format(
                                selectedDateCalender.time
                            )
                        )
                        // No order check runs here. If the end is the 10th and the start is then
                        // set to the 12th, the later apply check shows the invalid-date toast.
                        selectedStart = selectedDateCalender
                    } else {
                        // selectedEnd takes the new day even when it is rejected. endDateTV keeps
                        // its previous text, and apply keeps refusing until a later end day is
                        // picked.
                        selectedEnd = selectedDateCalender
                        // after() is strict, so a start and end on the same day pass.
                        if(selectedStart.after(selectedEnd)) {
                            Toast.makeText(requireActivity(),getString(R.string.please_select_valid_end_date),Toast.LENGTH_SHORT).show()

                            } else{
                            requireView().findViewById<TextView>(R.id.endDateTV).setText(
                                        sdf.format(
                                            selectedDateCalender.time
                                        )
                                    )
                        }
                    }
                }
            }

        })

        requireView().findViewById<TextView>(R.id.cancelTV).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.applyTV).setOnClickListener {
            // Checked before the order test, so an empty end field always gets the "select end
            // date" message.
            if(requireView().findViewById<TextView>(R.id.endDateTV).getText()
                    .length==0){
                Toast.makeText(requireActivity(),getString(R.string.please_select_end_date),Toast.LENGTH_SHORT).show()
            }else if(selectedStart.after(selectedEnd)) {
                Toast.makeText(requireActivity(),getString(R.string.please_select_valid_end_date),Toast.LENGTH_SHORT).show()
            }else{
                if (callBack != null) {
                    // Receives the text-field strings, not the Calendars.
                    callBack!!.onApply(
                        requireView().findViewById<TextView>(R.id.startDateTV).getText().toString(),
                        requireView().findViewById<TextView>(R.id.endDateTV).getText().toString()
                    )
                } else {
                    val args = Bundle()
                    // The screen type and both date strings travel together in the extras of the
                    // started activity.
                    args.putInt("profileScreenOpen", Keys.SCREEN_TYPES.FILTER_RESULT)
                    args.putString("StartDate",requireView().findViewById<TextView>(R.id.startDateTV).getText().toString())
                    args.putString("EndDate",requireView().findViewById<TextView>(R.id.endDateTV).getText().toString())
                    Transition.startActivity(
                        requireActivity(),
                        NextActivity::class.java,
                        args,
                        false
                    )
                }
                // Reached only when both checks pass; a rejected apply leaves the dialog open.
                dismiss()
            }
        }

        // Prefilled dates from arguments replace today's date in the text fields and, when they
        // parse, in selectedStart and selectedEnd, so the date checks see these values.
        getArguments()?.let {
            // Only the start key is tested. A missing "EndDate" defaults to an empty string, which
            // leaves the end field empty, so apply asks for an end date.
            if(it.containsKey("StartDate")){
                val start = it.getString("StartDate","")
                val end = it.getString("EndDate","")
                requireView().findViewById<TextView>(R.id.startDateTV).setText(start)
                requireView().findViewById<TextView>(R.id.endDateTV).setText(end)
                // parse with a ParsePosition returns null instead of throwing. An unparsable
                // string is still shown in the field, but the calendar keeps today.
                sdf.parse(start, ParsePosition(0))?.let { d ->
                    selectedStart = Calendar.getInstance(TimeZone.getDefault()).apply { time = d }
                }
                sdf.parse(end, ParsePosition(0))?.let { d ->
                    selectedEnd = Calendar.getInstance(TimeZone.getDefault()).apply { time = d }
                }
            }

        }
    }

    /**
     * Implemented by a host that wants the chosen range back instead of navigation; onApply gets
     * start then end.
     */
    interface FilterCallBack{
        fun onApply(start:String,end:String)
    }

    /**
     * Must be called before apply is tapped for the callback path to be taken.
     */
    fun onCallBackRegister(callBack: FilterCallBack){
        this.callBack = callBack
    }
}
