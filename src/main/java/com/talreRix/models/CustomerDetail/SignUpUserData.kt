/*
 * Holds sign-up form values as plain strings, all empty by default, and can be passed around
 * through Java serialization.
 */
package com.talreRix.models.CustomerDetail

import java.io.Serializable

class SignUpUserData : Serializable {

    var firstName: String = ""

    var lastName: String = ""

    var userName: String = ""

    var email: String = ""

    var phone: String = ""

    var password: String = ""
    var countryCode: String = ""
    var inviteCode: String = ""


}
