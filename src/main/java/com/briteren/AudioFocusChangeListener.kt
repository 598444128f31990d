/*
 * Passed as the audio focus callback, and ignores every focus change.
 */
package com.briteren

import android.media.AudioManager

object AudioFocusChangeListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        // Focus changes are ignored
    }
}
