/*
 * Holds feedback state: a status flag, an integer grade, free text and a given flag.
 */
package com.talreRix.models.localModels

class FeedbackModel {
    var status = false
    var grade = 0
    var feedBackText = ""
    var feedBackGiven = false
}
