// Stand-in for the device's microphone behind android.media.MediaRecorder (a Robolectric shadow,
// registered in src/test/resources/robolectric.properties): a started recording writes its
// output file; a player opened on that file (MediaPlayer.create) reports as duration the time
// recorded so far, and once stopped the media framework (MediaMetadataRetriever) reads it too.
package stubs.devices;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Records "sound", a silent AAC (ADTS) frame header, into the file set with setOutputFile.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    private static final byte[] ADTS_FRAME = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, 0x3F, (byte) 0xFC};

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        String path = getOutputPath();
        started = SystemClock.uptimeMillis();
        // Unlike a real recorder, no sound is captured: start writes only this fixed header once
        // and adds nothing later.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(ADTS_FRAME);
        } catch (IOException e) {
            throw new IllegalStateException("can't record into " + path, e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(path))
                ? new ShadowMediaPlayer.MediaInfo((int) (SystemClock.uptimeMillis() - started), 0) : null);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // The duration is the uptime that has passed since start, not the length of the data in
        // the file.
        ShadowMediaMetadataRetriever.addMetadata(getOutputPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(SystemClock.uptimeMillis() - started));
    }
}
