// Stand-in for the ffmpeg binary that FFmpegAndroid 0.3.2 (com.github.hiteshsondhi88.libffmpeg)
// runs: its FFmpeg class as a Robolectric shadow (registered in
// src/test/resources/robolectric.properties). Native code can't run here, so the binary "loads"
// at once and a command passes its input file ("-i IN") through to its output (the last
// argument) unchanged.
package stubs.devices;

import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The responses come on the main thread, after the call returns, as the library's AsyncTasks give
 * them.
 */
@Implements(FFmpeg.class)
public class FFmpegStandIn {

    @Implementation
    protected void loadBinary(FFmpegLoadBinaryResponseHandler handler) {
        // Nothing is loaded or checked here, so loading always reports success and never calls
        // onFailure.
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            handler.onSuccess();
            handler.onFinish();
        });
    }

    @Implementation
    protected void execute(Map<String, String> environment, String[] cmd, FFmpegExecuteResponseHandler handler) {
        int input = Arrays.asList(cmd).indexOf("-i");
        new Handler(Looper.getMainLooper()).post(() -> {
            handler.onStart();
            try {
                // No encoding happens: the file after -i is copied unchanged to the last argument,
                // the options between are ignored, and onSuccess gets an empty output string.
                Files.copy(Paths.get(cmd[input + 1]), Paths.get(cmd[cmd.length - 1]), StandardCopyOption.REPLACE_EXISTING);
                Camera.copied(cmd[cmd.length - 1]);
                handler.onSuccess("");
            } catch (IOException | RuntimeException e) {
                handler.onFailure(String.valueOf(e));
            }
            handler.onFinish();
        });
    }
}
