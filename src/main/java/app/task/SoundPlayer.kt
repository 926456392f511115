/*
 * Plays short sounds for correct and wrong answers while the application-wide sound setting is on.
 * Each play releases the previous player and creates a new one from the raw resource, so the sound
 * restarts from the beginning even if it is still playing. release frees both players when the
 * owner no longer needs them.
 */
package app.task

import android.content.Context
import android.media.MediaPlayer
import com.belveren.fastmathforkids.MainTTSApplication

// This class is backed up by MainTTSApplication
// that maintains the sound on / off setting.
class SoundPlayer(ctx:Context) {
    private lateinit var myCtx: Context

    private lateinit var appObject: MainTTSApplication
    private lateinit var mediaPlayerCorrect: MediaPlayer
    private lateinit var mediaPlayerWrong : MediaPlayer

    /**
     * The application context must be MainTTSApplication. Any exception here is only printed.
     */
    init {
        try {
            myCtx = ctx
            val appContext = ctx.applicationContext
            appObject = appContext as MainTTSApplication
            mediaPlayerCorrect = MediaPlayer.create(myCtx, R.raw.correct_ans)
            mediaPlayerWrong = MediaPlayer.create(myCtx, R.raw.wrong)
        }catch(e:Exception){
            e.printStackTrace()
        }

    }

    fun playCorrect(){
        // The setting is read on every call, so toggling it takes effect without recreating this
        // object.
        if (appObject.isSoundOn()){
            try {
                mediaPlayerCorrect.release()
                mediaPlayerCorrect = MediaPlayer.create(myCtx, R.raw.correct_ans)
                mediaPlayerCorrect.start()
            }catch(e:Exception){
                e.printStackTrace()
            }
        }

    }

    fun playWrong(){
        if (appObject.isSoundOn()){
            try {
                mediaPlayerWrong.release()
                mediaPlayerWrong = MediaPlayer.create(myCtx, R.raw.wrong)
                mediaPlayerWrong.start()
            }catch(e:Exception){
                e.printStackTrace()
            }
        }

    }

    fun release(){
        try {
            mediaPlayerCorrect.release()
            mediaPlayerWrong.release()
        }catch(e:Exception){
            e.printStackTrace()
        }
    }
}
