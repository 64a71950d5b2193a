// Stand-in for the device's camera app and for what the media framework
// (MediaMetadataRetriever, as Robolectric shadows it) reads from the files it records: a photo is a
// real JPEG; a video is a file that the framework describes as 32x32 pixels of the given length
// with a frame in its middle.
package stubs.devices;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * What a test does as the camera app that the chat screen starts for a result.
 */
public final class Camera {

    private Camera() {
    }

    /** Takes a 64x48 photo into the file. */
    public static void photo(File file) throws IOException {
        // Unlike a real camera, every photo is the same 64x48 all-black image.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
    }

    /** Records a video of the given length into the file. */
    public static void video(File file, int seconds) throws IOException {
        // The file holds only this line of text, not encoded video, so its size, length and middle
        // frame exist only in what describe registers with Robolectric's shadow retriever.
        Files.write(file.toPath(), ("video " + seconds + " s").getBytes(StandardCharsets.UTF_8));
        describe(file.getPath(), seconds);
    }

    /**
     * A copy of a recording (the trimmer's, or ffmpeg's that passes it through) reads as the same
     * video: its length is in what the camera wrote.
     */
    static void copied(String to) throws IOException {
        String recorded = new String(Files.readAllBytes(new File(to).toPath()), StandardCharsets.UTF_8);
        if (recorded.matches("video \\d+ s")) {
            describe(to, Integer.parseInt(recorded.split(" ")[1]));
        }
    }

    private static void describe(String path, int seconds) {
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addFrame(path, seconds * 500_000L, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
    }
}
