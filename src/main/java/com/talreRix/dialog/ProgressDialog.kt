package com.talreRix.dialog

// The web screens' page loader is the app's shared dotted progress dialog.
typealias ProgressDialog = DottedProgressDialog
