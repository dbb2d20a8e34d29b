// Stand-in for Android's media parser behind android.media.MediaMetadataRetriever (its native half):
// a Robolectric shadow, in place of Robolectric's own, that reads a file's real metadata with Debian's
// ffprobe and answers the keys the app reads as Android writes them. CAPTURE_FRAMERATE is, as Android
// documents it, the capture rate a recorder stored ("com.android.capture.fps", slow-motion and
// time-lapse): null for an ordinary file. Only MP4 files have a mime here.
package standin;

import android.media.MediaMetadataRetriever;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowMediaMetadataRetriever {

    private final Map<Integer, String> metadata = new HashMap<>();

    @Implementation
    protected void setDataSource(String path) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException(path + " does not exist");
        }
        MediaInformation info = FFprobe.getMediaInformation(path);
        if (info == null) {
            throw new RuntimeException("setDataSource failed: status = 0x80000000");
        }
        JSONObject format = info.getAllProperties().optJSONObject("format");
        JSONObject tags = format.optJSONObject("tags");
        double seconds = format.optDouble("duration", 0);
        // Android: duration in ms, bitrate = file size * 8 / duration
        metadata.put(MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(seconds * 1000)));
        if (seconds > 0) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_BITRATE,
                    String.valueOf((long) (format.optLong("size") * 8 / seconds)));
        }
        if (format.optString("format_name").contains("mp4")) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
        }
        if (tags != null && tags.has("com.android.capture.fps")) {
            metadata.put(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, tags.optString("com.android.capture.fps"));
        }
        JSONArray streams = info.getAllProperties().optJSONArray("streams");
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject s = streams.optJSONObject(i);
            if ("video".equals(s.optString("codec_type"))) {
                // coded size; rotation clockwise, "0" when the file has none
                metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(s.optInt("width")));
                metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(s.optInt("height")));
                metadata.put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(rotation(s)));
                break;
            }
        }
    }

    /** ffprobe gives a display matrix's angle counter-clockwise, or (older) a "rotate" tag clockwise. */
    private static int rotation(JSONObject stream) {
        JSONArray side = stream.optJSONArray("side_data_list");
        for (int i = 0; side != null && i < side.length(); i++) {
            if (side.optJSONObject(i).has("rotation")) {
                return ((-side.optJSONObject(i).optInt("rotation")) % 360 + 360) % 360;
            }
        }
        JSONObject tags = stream.optJSONObject("tags");
        return tags == null ? 0 : (tags.optInt("rotate") % 360 + 360) % 360;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        return metadata.get(keyCode);
    }

    @Implementation
    protected void release() {
        metadata.clear();
    }
}
