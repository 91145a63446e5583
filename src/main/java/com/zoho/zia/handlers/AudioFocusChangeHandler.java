/*
 * Tracks whether audio focus is held by listening to AudioManager focus-change callbacks, and
 * flips hasFocus only on a real transition.
 */
package com.zoho.zia.handlers;

import android.media.AudioManager;

import androidx.annotation.RestrictTo;

import com.zoho.zia.utils.ZiaLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AudioFocusChangeHandler implements AudioManager.OnAudioFocusChangeListener {
    public boolean hasFocus;
    
    public interface Listener{
    }
    
    @Override
    public void onAudioFocusChange(int focusChange){
        ZiaLog.logInfo("AudioFocusChangeHandler", "Audio focus change detected. Code \"" + focusChange + "\"");
        // The value 1 is AudioManager.AUDIOFOCUS_GAIN; every other code counts as losing focus.
        if(1 == focusChange){
            if(!hasFocus){
                hasFocus = true;
                throw new NullPointerException();
            }
        }else{
            if(hasFocus){
                hasFocus = false;
                throw new NullPointerException();
            }
        }
    }

}
