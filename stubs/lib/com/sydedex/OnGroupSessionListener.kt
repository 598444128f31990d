// Stand-in for the chat SDK's com.sydedex.OnGroupSessionListener: events of the group session the user takes part in.
package com.sydedex

interface OnGroupSessionListener {
    fun onErrorInSession(error: String)

    fun onJoiningSession(transactionId: String)

    fun onSessionEnded(transactionId: String)

    fun onStartSession(transactionId: String)
}
