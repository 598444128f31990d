/*
 * Pairs one course's details with a list of similar courses, both nullable and left null when the
 * response omits their keys.
 */
package com.talreRix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.models.courses.CoursesData
import com.talreRix.models.courses.CoursesDetail

import java.util.ArrayList

class CoursesDetailData {

    @SerializedName("course")
    @Expose
    var coursesDetail: CoursesDetail? = null

    @SerializedName("similar_courses")
    @Expose
    var similarCoursesList: ArrayList<CoursesData>? = null
}
