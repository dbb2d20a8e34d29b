// Stand-in for com.shelwee.update.UpdateHelper (app-update library, not served by any registry):
// GETs the check URL, compares its versionCode with the installed one, shows a dialog when the
// offered version is newer and on "下载" downloads the apk it names to the app's download folder.
package com.shelwee.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UpdateHelper {

    private final Context context;
    private final String checkUrl;
    private final boolean isAutoInstall;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UpdateHelper(Builder builder) {
        this.context = builder.context;
        this.checkUrl = builder.checkUrl;
        this.isAutoInstall = builder.isAutoInstall;
    }

    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject info = new JSONObject(new String(get(checkUrl), StandardCharsets.UTF_8));
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (Integer.parseInt(info.getString("versionCode")) > installed) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdateDialog(info);
                            }
                        });
                    }
                } catch (IOException | JSONException | NumberFormatException | PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }, "update-check").start();
    }

    private void showUpdateDialog(final JSONObject info) {
        new AlertDialog.Builder(context)
                .setTitle(info.optString("updateTips", info.optString("versionName")))
                .setMessage(info.optString("changeLog"))
                .setNegativeButton("下次再说", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(info);
                    }
                })
                .show();
    }

    private void download(final JSONObject info) {
        final File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                info.optString("appName", "app") + "_" + info.optString("versionName") + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text;
                try (OutputStream out = new FileOutputStream(apk)) {
                    out.write(get(info.getString("apkUrl")));
                    text = "下载完成：" + apk.getName();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    text = "下载失败";
                }
                final String message = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        if (isAutoInstall && apk.length() > 0) {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(install);
                        }
                    }
                });
            }
        }, "update-download").start();
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final Context context;
        private String checkUrl;
        private boolean isAutoInstall;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder checkUrl(String checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public Builder isAutoInstall(boolean isAutoInstall) {
            this.isAutoInstall = isAutoInstall;
            return this;
        }

        public UpdateHelper build() {
            return new UpdateHelper(this);
        }
    }
}
