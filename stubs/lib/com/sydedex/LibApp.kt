// Stand-in for the chat SDK's com.sydedex.LibApp: the Application base class the app extends.
package com.sydedex

import android.app.Application

open class LibApp : Application()
