/*
 * Bundles two CoursesData lists, read from the highest_rated_courses and popular_courses keys,
 * with a CategoriesData from category_data; Gson leaves each one null when its key is absent.
 */
package com.talreRix.models.courses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.fragments.homepage.models.CategoriesData
import java.util.ArrayList

class CoursesExplore {
    @SerializedName("highest_rated_courses")
    @Expose
     var  highestRatedCourses: ArrayList<CoursesData>?=null

     @SerializedName("popular_courses")
     @Expose
    public var popularCoursesList: ArrayList<CoursesData>? =null

     @SerializedName("category_data")
     @Expose
      var categooryData:CategoriesData?=null

}
