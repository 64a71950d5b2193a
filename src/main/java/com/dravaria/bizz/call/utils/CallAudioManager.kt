/*
 * Plays the ringback, incoming-ring and disconnect tones, runs vibration, and sets the device
 * audio mode, speakerphone, mic mute and audio focus for a call. All state lives in this one
 * singleton: the init block builds a one-stream SoundPool, starts loading three samples and
 * records the audio mode in effect at start-up. playRinging plays at once when the samples are
 * ready and nothing is ringing; otherwise it stores the request, and the load-complete listener
 * replays it after the third load. stopRinging ends the looping sound, the vibration and any
 * MediaPlayer ringtone; release restores the saved mode and frees the pool.
 */
package com.dravaria.bizz.call.utils

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log

import com.google.firebase.crash.FirebaseCrash
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger
import java.util.logging.Level
import java.util.logging.Logger

@Suppress("DEPRECATION")
object CallAudioManager {

    /**
     * Nullable only so release() can clear it; every other method dereferences it with !!, so
     * nothing but release() may be called after release().
     */
    private var soundPool: SoundPool? = null
    /**
     * Sample ids returned by SoundPool.load in init; play() and unload() need them, and they are
     * only valid for the pool that issued them.
     */
    private var callerRingingSoundId: Int = 0
    private var calleeRingingSoundId = 0
    private var disconnectSoundId: Int = 0
    private var ringtoneUri: Uri? = null
    private var ringtonePlayer: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private val audioManager: AudioManager =
        AppController.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager



    private val TAG = CallAudioManager::class.java.simpleName

    /**
     * Set true by the load-complete listener once loadCount reaches 3; until then playRinging
     * defers and playDisconnect does nothing.
     */
    private var loaded = false
    /**
     * Counts every completion callback, whatever its status, so the third callback of any kind
     * marks the pool loaded.
     */
    private val loadCount = AtomicInteger(0)


    /** Audio mode saved at start-up; restored by [setModeDefault] and [release].
     */
    private var savedAudioMode = AudioManager.MODE_INVALID

    /**
     * Pending-request flag: set with isCaller by playRinging when it cannot play yet, and consumed
     * once by the load listener.
     */
    private var playingCalled: Boolean = false

    private var isCaller: Boolean = false

    /**
     * True while a ringing sound is active; it blocks a second playRinging or a disconnect tone
     * until stopRinging clears it.
     */
    private var playing: Boolean = false
    /**
     * Stream id from SoundPool.play, needed to stop the looping sound because -1 loops never end
     * on their own.
     */
    private var ringingStreamId: Int = 0
    /**
     * volume = actualVolume / maxVolume of the ring stream, e.g. 5 of 7 gives about 0.71, and is
     * used as the left and right gain.
     */
    private var volume: Float = 0f
    private var actualVolume: Float = 0f
    private var maxVolume: Float = 0f


    /**
     * We need to create focus request only once per call.
     * We should use the same request object to abandon focus at the end of audio playback.
     */
    private var focusRequest: AudioFocusRequest? = null

    private var instance: CallAudioManager? = null

    private var ringtone: Ringtone? = null

    interface MuteListener {
        fun onMicMuteToggled(isMuted: Boolean)
        fun onSpeakerMuteToggled(isMuted: Boolean)
    }

    /**
     * Listeners are called in the order they were added; the list does not reject duplicates.
     */
    private val mMuteListeners: ArrayList<MuteListener> = ArrayList()

    init {

        /** Initialize Sound Pool, Ringtone Uri, and Ringtone.
         * Set Logger Level and save the current audio mode.
         */
        resetVolume()

        // Both branches cap the pool at one stream, so only one sample sounds at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                    .build()
            soundPool = SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build()
        } else {
            soundPool = SoundPool(1, AudioManager.STREAM_VOICE_CALL, 0)
        }

        // The pool is marked loaded only after all three samples have finished loading. The
        // pending request is replayed once and then cleared.
        soundPool!!.setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (loadCount.incrementAndGet() < 3) return@setOnLoadCompleteListener
            loaded = true
            if (playingCalled) {
                playRinging(isCaller)
                playingCalled = false
                isCaller = false
            }
        }

        // The listener counts completions rather than matching these ids, so the order of the
        // three loads does not matter.
        calleeRingingSoundId = soundPool!!.load(AppController.getInstance(), R.raw.incoming, 1)
        callerRingingSoundId = soundPool!!.load(AppController.getInstance(), R.raw.ringing, 1)
        disconnectSoundId = soundPool!!.load(AppController.getInstance(), R.raw.disconnect, 1)

        // May be null when no default ringtone is set; playRinging then falls back to the bundled
        // incoming sample.
        ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)

        ringtone = RingtoneManager.getRingtone(AppController.getAppContext(), ringtoneUri)

        val logger = Logger.getLogger(SoundPool::class.java.name)
        logger.level = Level.FINEST

        // Captured when the object is first used, before any mode change, so setModeDefault and
        // release can return to it.
        savedAudioMode = audioManager.mode
        vibrator = AppController.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }


    private fun resetVolume() {
        actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING).toFloat()
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING).toFloat()
        volume = actualVolume / maxVolume
    }

    /**
     * The caller side hears a looping ringback in communication mode; the callee side gets the
     * system ringtone, or the bundled sample, plus vibration in ringtone mode.
     */
    fun playRinging(isCaller: Boolean) {
        resetVolume()
        if (loaded && !playing) {
            if (isCaller) {
                setModeInCall()
                val streamVolume =
                    audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL).toFloat()
                val maxStreamVolume =
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL).toFloat()
                // This local volume uses the voice-call stream ratio and hides the ring-stream
                // field; the log line below prints the field values.
                val volume = streamVolume / maxStreamVolume
                Log.i(TAG,"Volume : $actualVolume Max volume : $maxVolume")
                // Loop count -1 repeats the ringback until stopRinging stops ringingStreamId.
                ringingStreamId = soundPool!!.play(callerRingingSoundId, volume, volume, 1, -1, 1f)
            } else {
                setModeRinging()
                if (ringtoneUri != null) {
                    try {
                        playDefaultRingtone()
                    } catch (e: Exception) {
                        // Only these four exception types fall back to the bundled sample; any
                        // other exception propagates out of playRinging and playing stays false.
                        when (e) {
                            is IOException,
                            is IllegalStateException,
                            is SecurityException,
                            is IllegalArgumentException -> {
                                FirebaseCrash.log("Default ringtone found, but couldn't be played." + e.message)
                                playCustomRingtone()
                            }
                            else -> {
                                throw e
                            }
                        }

                    }

                } else {
                    playCustomRingtone()
                }
                toggleVibration(true)

            }
            playing = true
        } else {
            // Remembered so the load listener can replay the same side later.
            this.isCaller = isCaller
            playingCalled = true
        }

    }

    private fun playCustomRingtone() {
        ringingStreamId = soundPool!!.play(calleeRingingSoundId, volume, volume, 1, -1, 1f)
    }

    private fun toggleVibration(vibrate: Boolean) {
        vibrator?.takeIf { it.hasVibrator() }?.let { it ->
            if (vibrate) {
                // Pattern {1000, 1000, 1000}: wait 1 s, vibrate 1 s, pause 1 s; repeat index 0
                // loops it until cancel().
                val pattern = LongArray(3) { 1000L }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.vibrate(VibrationEffect.createWaveform(pattern, 0))
                } else {
                    it.vibrate(pattern, 0)
                }
            } else it.cancel()
        }
    }

    /**
     * Builds a fresh looping MediaPlayer at the ring-stream volume; prepare() runs synchronously
     * and its exceptions reach the catch in playRinging.
     */
    @Throws(IOException::class)
    private fun playDefaultRingtone() {
        ringtonePlayer = MediaPlayer()
        ringtonePlayer?.setVolume(volume, volume)
        ringtonePlayer?.setDataSource(AppController.getAppContext(), ringtoneUri!!)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
            ringtonePlayer?.setAudioAttributes(audioAttributes)
        } else {
            ringtonePlayer?.setAudioStreamType(AudioManager.STREAM_NOTIFICATION)
        }

        ringtonePlayer?.isLooping = true
        ringtonePlayer?.prepare()
        ringtonePlayer?.start()
    }

    /**
     * Vibration is cancelled on every call; the MediaPlayer is stopped, released and cleared only
     * when it is currently playing.
     */
    fun stopRinging() {
        toggleVibration(false)
        if (playing) {
            soundPool!!.stop(ringingStreamId)
            playing = false
        }

        ringtonePlayer?.takeIf { it.isPlaying }?.let { player ->
            player.stop()
            player.release()
            ringtonePlayer = null
        }
    }

    /**
     * One-shot (loop 0) tone; unlike playRinging it is not deferred when samples are not loaded or
     * ringing is active.
     */
    fun playDisconnect() {
        resetVolume()
        if (loaded && !playing) {
            soundPool!!.play(disconnectSoundId, volume, volume, 1, 0, 1f)
            playing = false
        }
    }

    /**
     * The mode restore and unloads happen only while the pool exists, so a second call only clears
     * instance.
     */
    fun release() {
        if (soundPool != null) {
            audioManager.mode = savedAudioMode
            soundPool!!.unload(calleeRingingSoundId)
            soundPool!!.unload(disconnectSoundId)
            soundPool!!.release()
            soundPool = null
        }
        instance = null
    }

    fun setSpeakerOn(enabled: Boolean) {
        audioManager.isSpeakerphoneOn = enabled
        // Listeners receive the same enabled value that was written to the speakerphone setting.
        mMuteListeners.forEach { it.onSpeakerMuteToggled(enabled) }

    }

    fun setMicOn(enabled: Boolean) {
        // Mic mute is the inverse of enabled; listeners get enabled unchanged.
        audioManager.isMicrophoneMute = !enabled
        mMuteListeners.forEach { it.onMicMuteToggled(enabled) }

    }

    val isSpeakerOn: Boolean
        get() = audioManager.isSpeakerphoneOn

    val isMicOn: Boolean
        get() = !audioManager.isMicrophoneMute


    /**
     * MODE_IN_COMMUNICATION is the mode for voice-over-IP calls; playRinging sets it for the
     * caller side.
     */
    fun setModeInCall() {
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
    }

    fun setModeRinging() {

        audioManager.mode = AudioManager.MODE_RINGTONE
    }

    fun setModeDefault() {
        audioManager.mode = savedAudioMode
    }

    fun init() {
    }

    /** Request or abandon call audio focus depending on the input.
     * If the device is running Android O, we should use AudioFocusRequest object to handle calls.
     *
     * @param setFocus true to request audio focus and false to abandon focus.
     */
    fun setAudioFocus(setFocus: Boolean) {
        if (setFocus) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val playbackAttributes = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()

                // A new request replaces focusRequest on each call, so abandoning releases only
                // the latest one; transient gain with delayed gain accepted, and focus changes are
                // ignored.
                focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                        .setAudioAttributes(playbackAttributes)
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener {

                        }
                        .build()

                audioManager.requestAudioFocus(focusRequest as AudioFocusRequest)

            } else {
                // Before O, focus is requested with no listener on the voice-call stream and
                // abandoned with the same null listener.
                @Suppress("DEPRECATION")
                audioManager.requestAudioFocus(null,
                        AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            }
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Skipped when focus was never requested on this device level, since there is no
                // request object to abandon.
                if (focusRequest != null)
                    audioManager.abandonAudioFocusRequest(focusRequest as AudioFocusRequest)
            } else {
                audioManager.abandonAudioFocus(null)
            }
        }
    }

    /**
     * The same listener can be added twice and will then be called twice.
     */
    fun addMuteListener(muteListener: MuteListener) {
        mMuteListeners.add(muteListener)
    }

    fun removeMuteListener(muteListener: MuteListener) {
        mMuteListeners.remove(muteListener)
    }
}
