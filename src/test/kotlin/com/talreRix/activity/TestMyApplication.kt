package com.talreRix.activity

import com.google.firebase.FirebaseApp

/**
 * Robolectric's application for MyApplication (found by its name): Robolectric starts no content
 * providers, so this does what Firebase's FirebaseInitProvider does on a device before the app's onCreate.
 */
class TestMyApplication : MyApplication() {
    override fun onCreate() {
        // Must come before super.onCreate, as on a device the provider has run by then.
        FirebaseApp.initializeApp(this)
        super.onCreate()
    }
}
