/*
 * Holds a selected date and a start and end time as strings, all empty by default.
 */
package com.talreRix.models.localModels

class SlotBackData {
    var selectedDate = ""
    var startTime = ""
    var endTime = ""
}
