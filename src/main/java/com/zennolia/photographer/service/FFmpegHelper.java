/*
 * Wraps mobile-ffmpeg to read video metadata and to re-encode videos. The metadata path asks
 * FFprobe for media information, and parseMetadata1 walks its JSON to print the display size, the
 * rotation and a reformatted creation time. compressAndRotate builds an FFmpeg argument array from
 * one space-separated string and runs it, returning FFmpeg's result code. The methods share no
 * instance state.
 */
package com.zennolia.photographer.service;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取视频文件元信息
 */
public class FFmpegHelper {


    public JSONObject getVideoMetadataJson1(String inputPath) {
        String[] command = {
                "-v", "error",
                "-show_entries", "stream=width,height,rotation",
                "-show_entries", "format=tags=creation_time",
                "-of", "json",
                inputPath
        };

        MediaInformation mediaInformation = FFprobe.getMediaInformation(inputPath);
        return mediaInformation.getAllProperties();
    }

    public int getVideoMetadata1(String inputPath) {
        String[] command = {
                "-v", "error",
                "-show_entries", "stream=width,height,rotation",
                "-show_entries", "format=tags=creation_time",
                "-of", "json",
                inputPath
        };

        // Returns -1 when FFprobe gives no information or anything throws, and 1 otherwise.
        // Because parseMetadata1 catches JSON errors itself, 1 means the properties were handed to
        // the parser, not that every field was read.
        try {
            MediaInformation mediaInformation = FFprobe.getMediaInformation(inputPath);
            if(mediaInformation ==null||mediaInformation.getAllProperties()==null){
                return -1;
            }
            parseMetadata1(mediaInformation.getAllProperties());
            return 1;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("inputPath="+inputPath);
            return -1;
        }
    }

    /**
     * 解析JSON-metadata1
     */
    private void parseMetadata1(JSONObject metadata) {
        try {
            System.out.println(metadata.toString());
            JSONArray streams = metadata.getJSONArray("streams");
            if (streams.length() > 0) {
                JSONObject videoStream = streams.getJSONObject(0);
                int width = videoStream.getInt("width");
                int height = videoStream.getInt("height");
                // A missing rotation field yields -1, which sends the code to the rotate tag
                // instead.
                int rotation = videoStream.optInt("rotation", -1);

                // 修正显示尺寸（当旋转90/270度时）
                if (rotation > -1) {
                    // At 90 or 270 degrees the frame is shown sideways, so width and height are
                    // swapped: a 1920x1080 stream with rotation 90 prints as 1080x1920.
                    if (rotation == 90 || rotation == 270) {
                        int temp = width;
                        width = height;
                        height = temp;
                    }
                } else {
                    // getJSONObject and get throw JSONException when the tags object or rotate key
                    // is absent; the outer catch then prints the stack trace and the creation-time
                    // lookup is skipped.
                    JSONObject tags = videoStream.getJSONObject("tags");
                    Object rotateTag = tags.get("rotate");
                    if (rotateTag != null) {
                        rotation = Integer.parseInt(rotateTag.toString());
                        if (rotation == 90 || rotation == 270) {
                            int temp = width;
                            width = height;
                            height = temp;
                        }
                    }
                }

                System.out.println("显示宽高: " + width + "x" + height);
                System.out.println("旋转角度: " + rotation + "°");
            }

            // 获取格式信息中的创建时间
            JSONObject format = metadata.getJSONObject("format");
            // optJSONObject returns null when there are no tags, and optString supplies N/A when
            // there is no creation_time.
            JSONObject tags = format.optJSONObject("tags");
            if (tags != null) {
                String rawTime = tags.optString("creation_time", "N/A");
                System.out.println("拍摄时间: " + formatCreationTime(rawTime));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 时间格式转换方法
     */
    private String formatCreationTime(String utcTime) {
        try {
            // Expects six fractional-second digits and an ISO zone; anything that fails to parse,
            // including N/A, is returned unchanged by the catch.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSX", Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return outputFormat.format(inputFormat.parse(utcTime));
        } catch (Exception e) {
            return utcTime;
        }
    }

    /**
     * 压缩视频
     *
     * @param inputPath
     * @param outputPath
     * @param rotation
     * @param width
     * @param height
     * @param frameRate
     * @return FFmpeg执行结果代码
     */
    public int compressAndRotate(String inputPath, String outputPath, int rotation, int width, int height,int frameRate) {
        try {
            // Any exception while building or running the command is reported as -2 instead of
            // propagating.
            return FFmpeg.execute(buildFFmpegCommand(inputPath, outputPath, rotation, width, height,frameRate));
        } catch (Exception e) {
            return -2;
        }
    }

    /**
     * 视频压缩命令
     *
     * @return FFmpeg命令
     */
    private String[] buildFFmpegCommand(String inputPath, String outputPath, int rotation, int width, int height,int frameRate) {
        String scale = "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease";
        String com = "-y -i " + inputPath + " ";
        com += "-c:v libx264 ";
        // Scaling is added only when both width and height are at least 0. For example, width
        // 1280, height 720 and frame rate 30 give -vf
        // scale=1280:720:force_original_aspect_ratio=decrease,fps=30. Width -1 with frame rate 30
        // gives -vf fps=30, and -1 for all three adds no filter.
        if (width > -1 && height > -1) {
            com += "-vf scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease";
            if (frameRate > -1)
                com += ",fps=30";
            com += " ";
        } else {
            if (frameRate > -1) {
                com += "-vf fps=30 ";
            }
        }
        com += "-c:a aac -b:a 128k -b:v 20M -movflags +faststart " + outputPath;
        System.out.println("com=" + com);
        // Splitting on single spaces means inputPath and outputPath must contain no spaces, or
        // they become separate arguments.
        return com.split(" ");
    }

    /**
     * 获取旋转调整滤镜
     */
    private String getTransposeFilter(int rotation) {
        // Maps a clockwise rotation to transpose filters: transpose=1 turns 90 degrees clockwise
        // and transpose=2 turns 90 counter-clockwise, so 180 is two counter-clockwise turns; any
        // other angle gives null.
        switch (rotation) {
            case 90:
                return "transpose=1";
            case 180:
                return "transpose=2,transpose=2";
            case 270:
                return "transpose=2";
            default:
                return null;
        }
    }

}
