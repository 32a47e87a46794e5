// Stand-in for UpdateAppManager (com.vector.update_app): the check-ask-download-install flow this
// app starts. The check is a GET of the update URL with the params through the app's
// HttpManager; a new version is offered in a dialog, downloaded into the app's cache and handed
// to the package installer.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final Map<String, String> params;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        params = builder.params == null ? new HashMap<String, String>() : builder.params;
    }

    /** Asks the update URL; the callback parses the answer and decides what follows. */
    public void checkNewApp(final UpdateCallback callback) {
        if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
            callback.noNewApp("activity, httpManager or updateUrl not set");
            return;
        }
        httpManager.asyncGet(updateUrl, params, new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean = result == null ? null : callback.parseJson(result);
                if (bean != null && bean.isUpdate()) {
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.noNewApp(error);
            }
        });
    }

    /** Offers the new version; a constrained update can only be accepted. */
    public void showDialog(final UpdateAppBean bean) {
        // This stub offers the update in a plain AlertDialog, while the library shows its own
        // styled UpdateDialogFragment.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (bean.getNewVersion() == null ? "" : bean.getNewVersion()))
                .setMessage(bean.getUpdateLog())
                .setCancelable(!bean.isConstraint())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        download(bean);
                    }
                });
        if (!bean.isConstraint()) {
            dialog.setNegativeButton("以后再说", null);
        }
        dialog.show();
    }

    /** Downloads the offered apk into the app's cache, then hands it to the installer. */
    public void download(final UpdateAppBean bean) {
        // This stub downloads in the foreground behind a ProgressDialog, while the library runs
        // the download in its own DownloadService with a progress notification.
        if (TextUtils.isEmpty(bean.getApkFileUrl())) {
            Toast.makeText(activity, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        String fileName = activity.getPackageName() + "_" + bean.getNewVersion() + ".apk";
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        httpManager.download(bean.getApkFileUrl(), dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                if (!activity.isFinishing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onProgress(float progress, long total) {
                progressDialog.setProgress(Math.round(progress * 100));
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                progressDialog.dismiss();
                install(file);
            }
        });
    }

    private void install(File apk) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
        } catch (IllegalArgumentException noProvider) {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(activity, "无法安装：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private Map<String, String> params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
