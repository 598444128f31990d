/*
 * Quiz definition with nested questions and options, parsed from JSON. It also carries quiz
 * progress that only the app fills in. Fields without @Expose are skipped by a Gson that requires
 * the annotation, so those fields keep their initial values after parsing.
 */
package com.talreRix.models.courses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class QuizData : Serializable {
    //    local quiz state, not part of the JSON
    var courseID: Int = 0
    /**
     * Plain counters with no JSON mapping; they start at zero, and the code that sets them keeps
     * them consistent with each other.
     */
    var userAttemptQuestion: Int = 0
    var rightAnswers: Int = 0
    var wrongAnswers: Int = 0
    var total: Int = 0


    @SerializedName("completion_type")
    @Expose
    var completionType: Int? = null

    @SerializedName("pass_percentage")
    @Expose
    var passPercentage: Int? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("questions")
    @Expose
    var questions: List<Question>? = null

    /**
     * One question; options stays null if the JSON omits the key.
     */
    class Question : Serializable {
        @SerializedName("question")
        @Expose
        var question: String? = null
        @SerializedName("question_id")
        @Expose
        var questionId: Int? = null
        @SerializedName("options")
        @Expose
        var options: ArrayList<Option>? = null
        /**
         * Nullable, so "not answered yet" (null) stays distinct from a wrong answer (false).
         */
        @SerializedName("answer_correct_by_person")
        @Expose
        var answerCorrectByPerson: Boolean? = null

        class Option : Serializable {
            @SerializedName("option")
            @Expose
            var option: String? = null
            /**
             * Unlike the other option fields, this is non-null and reads as false when is_correct
             * is absent.
             */
            @SerializedName("is_correct")
            @Expose
            var isCorrect: Boolean = false
            /**
             * The selection that came from the JSON, which is separate from isUserSelected below.
             */
            @SerializedName("is_selected_option")
            @Expose
            var isSelectedOption: Boolean? = null
            @SerializedName("id")
            @Expose
            var id: Int? = null


            //            for selection
            var isUserSelected: Boolean = false
        }
    }


}
