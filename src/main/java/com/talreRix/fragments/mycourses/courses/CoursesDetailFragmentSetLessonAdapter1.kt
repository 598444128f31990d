package com.talreRix.fragments.mycourses.courses

import com.talreRix.fragments.mycourses.LessonAdapter

/**
 * Lesson clicks are accepted but do nothing.
 */
internal class CoursesDetailFragmentSetLessonAdapter1 :
    LessonAdapter.ItemCallBack {
    override fun onClickItem(po: Int) {

    }
}
