/*
 * Wraps one date dialog and one time dialog, each built lazily on first use and seeded from a
 * Calendar taken at that moment. The wrapper registers itself as both dialogs' listener and
 * forwards each pick to the caller's listener passed to the latest open call, so a later open
 * replaces the earlier listener.
 */
package com.dravaria.bizz.helper

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.widget.DatePicker
import android.widget.TimePicker

import java.util.Calendar

class DateTimePicker(context: Context) : DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * The Calendar is captured once on first access, so both dialogs start at the time of first
     * use rather than at later opens.
     */
    private val calendar: Calendar by lazy { Calendar.getInstance() }
    private val datePicker: DatePickerDialog by lazy {
        DatePickerDialog(context, this,
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
    }
    private val timePicker: TimePickerDialog by lazy {
        // Passing false selects 12-hour display.
        TimePickerDialog(context, this, calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE], false)
    }

    private var mDateListener: DatePickerDialog.OnDateSetListener? = null
    private var mTimeListener: TimePickerDialog.OnTimeSetListener? = null

    /**
     * This does nothing until openFutureDatePicker has set a listener.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        mDateListener?.onDateSet(view, year, month, dayOfMonth)
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        mTimeListener?.onTimeSet(view, hourOfDay, minute)
    }

    fun openFutureDatePicker(dateListener: DatePickerDialog.OnDateSetListener) {
        mDateListener = dateListener
        // The minimum date is reset on every open because the same dialog instance is reused
        // across calls.
        datePicker.datePicker.minDate = System.currentTimeMillis() - 1000
        datePicker.show()
    }

    fun openTimePicker(timeListener: TimePickerDialog.OnTimeSetListener) {
        mTimeListener = timeListener
        timePicker.show()
    }


}
