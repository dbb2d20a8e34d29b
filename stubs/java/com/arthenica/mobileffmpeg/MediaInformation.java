// Stand-in for mobile-ffmpeg's MediaInformation (not served by any registry): ffprobe's JSON
// (streams[], format{tags}).
package com.arthenica.mobileffmpeg;

import org.json.JSONObject;

public class MediaInformation {

    private final JSONObject allProperties;

    public MediaInformation(JSONObject allProperties) {
        this.allProperties = allProperties;
    }

    public JSONObject getAllProperties() {
        return allProperties;
    }
}
