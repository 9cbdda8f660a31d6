/*
 * Checks a remote version list for a newer build, asks the user to update, then downloads the
 * package and opens the system installer. checkUpdate runs isUpdate on a background thread;
 * isUpdate fills versionList_ and isForceUpVersionCode, and the caller's handler gets code 1, 2 or
 * 3. The caller then calls showNoticeDialog, which reads versionList_.get(0), so it needs a check
 * that found at least one entry. Once write-storage permission is granted, the dialog either
 * installs an existing file whose length matches the listed size or calls startDownload. The
 * download thread posts progress, failure, cancel and success messages to handler_, which updates
 * the ProgressDialog and starts the installer.
 */
package com.torriren.familys.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.torriren.familys.Myapp;
import com.torriren.familys.R;
import com.torriren.familys.activity.MainActivity;
import com.torriren.familys.bean.VersionInfo;
import com.torriren.familys.utils.dialog.DialogUIUtils;
import com.torriren.familys.utils.dialog.listener.DialogUIListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

import sjj.permission.PermissionCallback;
import sjj.permission.model.Permission;
import sjj.permission.util.PermissionUtil;

public class AutoUpdateManager {
    /**
     * Activity used for dialogs, permission requests, resources and starting the installer, and
     * finished when a forced update's permission is denied.
     */
    private MainActivity mContext;
    private Thread thread;
    /**
     * Holds the last message built for handler_; each send obtains a fresh Message, so the field
     * only carries it to the following send.
     */
    private Message message = null;
    private ProgressDialog progress;
    /**
     * Reset to false by startDownload, set true by the progress dialog's cancel listener, and
     * polled by the download loop after each read.
     */
    private boolean stopDownload;
    private String msg;
    /**
     * Set by isUpdate and never reset to false, so once a forced update is seen it stays forced
     * for this manager.
     */
    private boolean isForceUpVersionCode = false; // 是否提示强制更新
    /**
     * Entries parsed from the remote XML in document order; only index 0 is read, as the current
     * release.
     */
    private ArrayList<VersionInfo> versionList_ = new ArrayList<VersionInfo>();

    public AutoUpdateManager(MainActivity context) {
        mContext = context;
    }

    /**
     * Built with the looper of the thread that constructs the manager, so every case below runs
     * there and can touch the dialog and show toasts.
     */
    private Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.DOWNLOAD_SUCCESS:// 下载文件成功
                    if (progress != null)
                        progress.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // msg.obj carries the bare file name set by the download thread, resolved
                    // against Myapp.ROOT_PATH.
                    intent.setDataAndType(Uri.fromFile(new File(Myapp.ROOT_PATH, msg.obj.toString())), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    break;
                case Constants.UPDATE:// 显示下载进度
                    // arg1 is the whole percentage computed per chunk in downloadFile.
                    progress.setProgress(msg.arg1);
                    break;
                case Constants.INITINFO:
                    // Sent once the HTTP response has arrived, before the first chunk is written.
                    progress.setProgress(0);
                    progress.setMax(100);
                    break;
                case Constants.DOWNLOAD_FAIL:
                    progress.dismiss();
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;
                case Constants.DOWNLOAD_CANCEL:
                    progress.dismiss();
                    Toast.makeText(mContext, "下载已取消", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Code 3 means a forced update, 1 an optional update and 2 no prompt; a network or IO failure
     * sends nothing, so the caller must not wait for a reply.
     */
    public void checkUpdate(final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isUpdate;

                try {
                    isUpdate = isUpdate();
                    if (isUpdate) {
                        PreferencesManager.getInstance().putBoolean(Constants.HAS_NEW_VERSION, true);
                        // isForceUpVersionCode only matters when isUpdate returned true.
                        if (isForceUpVersionCode) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        PreferencesManager.getInstance().putBoolean(Constants.HAS_NEW_VERSION, false);
                        // A false result also covers a newer build held back by the daily check in
                        // isUpdate, so 2 means no prompt rather than no newer build.
                        handler.sendEmptyMessage(2);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns true only when the first entry's verCode is above the installed version code and
     * today's yyMMdd number is above the stored "autoUpdateVersionTime"; a stored default of 0
     * never blocks. Parser and SAX errors fall through to false; IOException propagates to
     * checkUpdate.
     */
    private boolean isUpdate() throws MalformedURLException, IOException {
        ParseXmlUtil service = new ParseXmlUtil();
        try {
            // 解析返回的xml
            versionList_ = service.parseXml("http://app.update-host.example/uploads/download/updatelog.xml");

            if (versionList_.size() > 0) {
                // Forced when the listed force code is at least the installed code: installed 12
                // with forcevercode 12 is forced, with 11 it is not.
                int forceUpVersionCode = versionList_.get(0).forceUpVersionCode;
                // 是否显示设定强制更新版本号
                if (forceUpVersionCode >= Utils.longVersionCode(mContext))
                    isForceUpVersionCode = true;

                if (versionList_.get(0).verCode > Utils.longVersionCode(mContext)) {
                    // HAS_LATTER_UPDATE records only that the server lists a higher code, before
                    // and regardless of the daily check.
                    PreferencesManager.getInstance().putBoolean(Constants.HAS_LATTER_UPDATE, true);
                    // 提示版本更新时间
                    SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
                    // yyMMdd gives a six-digit number that grows from day to day, so comparing it
                    // as an integer orders the days.
                    String versionTime = formatter.format(new Date());
                    int autoUpdateTime = PreferencesManager.getInstance().getInt("autoUpdateVersionTime", 0);
                    // If the stored day is not earlier than today, control falls through to return
                    // false, so no prompt is shown.
                    if (Integer.parseInt(versionTime) > autoUpdateTime) {
                        return true;
                    }
                } else {
                    PreferencesManager.getInstance().putBoolean(Constants.HAS_LATTER_UPDATE, false);
                    return false;
                }
            }
        } catch (ParserConfigurationException e) {
        } catch (SAXException e) {
        }
        // Also reached when the list is empty, which leaves both preferences untouched.
        return false;
    }

    /**
     * Uses the first entry's feature text, whose semicolons the parser turned into line breaks, or
     * a default prompt. Both variants request write-storage permission before touching the file.
     */
    public void showNoticeDialog(final boolean isForceUpVerCode) {
        if (!TextUtils.isEmpty(versionList_.get(0).feature)) {
            msg = versionList_.get(0).feature;
        } else {
            msg = "检测到新版本，立即更新";
        }

        if (isForceUpVerCode) {
            DialogUIUtils.showAlert(mContext, "检测到新版本", msg, "", "", "立即更新", "", true, false, false, new DialogUIListener() {
                @Override
                public void onPositive() {
                    // In the forced variant, denial finishes the activity, so the app cannot go on
                    // without updating.
                    PermissionUtil.requestPermissions(mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                        @Override
                        public void onGranted(Permission permissions) {
                            String firstName = mContext.getResources().getString(R.string.app_first_name);
                            String appName = firstName + versionList_.get(0).name + ".apk";
                            File file = new File(Myapp.ROOT_PATH + appName);
                            // An existing file is reused only if its byte count equals the listed
                            // size; any other length starts a fresh download that overwrites it.
                            if (file.exists() && file.isFile()) {
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    // available() on a freshly opened stream is taken as the file
                                    // length; for example, a listed size of 5242880 and a file
                                    // with 5242880 bytes installs at once.
                                    int fileLen = fis.available();
                                    fis.close();
                                    // 判断路径下的安装包是否最新的安装包
                                    if (fileLen == versionList_.get(0).size) {
                                        installApk(Myapp.ROOT_PATH + appName);
                                    } else {
                                        startDownload();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                startDownload();
                            }
                        }

                        @Override
                        public void onDenied(Permission permissions) {
                            mContext.finish();
                        }
                    });
                }

                @Override
                public void onNegative() {

                }
            }).show();
        } else if (!isForceUpVerCode) {
            // The optional variant has a second button to defer; a denied permission just leaves
            // the app as it is.
            DialogUIUtils.showAlert(mContext, "检测到新版本", msg, "", "", "立即更新", "稍后再说", false, true, false, new DialogUIListener() {

                @Override
                public void onPositive() {
                    PermissionUtil.requestPermissions(mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallback() {
                        @Override
                        public void onGranted(Permission permissions) {
                            String firstName = mContext.getResources().getString(R.string.app_first_name);
                            String appName = firstName + versionList_.get(0).name + ".apk";
                            File file = new File(Myapp.ROOT_PATH + appName);
                            if (file.exists() && file.isFile()) {
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    int fileLen = fis.available();
                                    fis.close();

                                    // 判断路径下的安装包是否最新的安装包
                                    if (fileLen == versionList_.get(0).size) {
                                        installApk(Myapp.ROOT_PATH + appName);
                                    } else {
                                        startDownload();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                startDownload();
                            }
                        }

                        @Override
                        public void onDenied(Permission permissions) {

                        }
                    });
                }

                @Override
                public void onNegative() {

                }
            }).show();
        }
    }

    public void startDownload() {
        // When FileUtils.judge returns true for the URL, a toast is shown and no dialog or thread
        // is created.
        if (FileUtils.judge(versionList_.get(0).url)) {
            Toast.makeText(mContext, "下载失败，文件不存在", Toast.LENGTH_LONG).show();
            return;
        }
        // Cleared so that a cancel from an earlier download does not stop this one.
        stopDownload = false;
        progress = new ProgressDialog(mContext);
        progress.setProgress(0);
        progress.setMax(100);
        progress.setProgressDrawable(Myapp.getContext().getResources().getDrawable(R.drawable.seekbar_bg));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("下载中,请稍候");
        progress.setIndeterminate(false);
        progress.setCanceledOnTouchOutside(false);
        // Back-button cancel only raises the flag; the loop notices it after its next read,
        // deletes the file and reports the cancel.
        progress.setCancelable(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                stopDownload = true;
            }
        });
        progress.show();

        // Needs versionList_ to be non-empty, like every caller here. The network work runs off
        // the thread that owns handler_.
        thread = new Thread() {
            public void run() {
                String firstName = mContext.getResources().getString(R.string.app_first_name);
                String appName = firstName + versionList_.get(0).name + ".apk";
                // A cancelled loop still returns true, so the stopDownload check is what keeps the
                // installer from opening a file that was just deleted.
                if (downloadFile(appName, versionList_.get(0).url) && !stopDownload) {
                    message = handler_.obtainMessage(Constants.DOWNLOAD_SUCCESS);
                    message.obj = appName;
                    handler_.sendMessage(message);
                }
            }
        };
        thread.start();
    }

    /**
     * 下载apk并保存到SD卡
     */
    private boolean downloadFile(String fileName, String url) {
        // The failure text describes the threshold as 5M. The method returns true after a full
        // read or a cancel, and false after any failure, which deletes the partial file and posts
        // DOWNLOAD_FAIL.
        if (!FileUtils.isAvaiableSpace(5)) {
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,手机存储卡可能不存在或空闲容量低于5M");
            handler_.sendMessage(message);
            return false;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            HttpClient client = new DefaultHttpClient();
            // 禁止循环重定向
            client.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);

            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // The content length is the divisor for the percentage below.
            long lenghtOfFile = entity.getContentLength();
            input = entity.getContent();

            File file = new File(Myapp.ROOT_PATH + fileName);
            if (!file.exists())
                file.createNewFile();
            handler_.sendEmptyMessage(Constants.INITINFO);
            output = new FileOutputStream(file);
            // 1 KB buffer, and one UPDATE message per chunk read.
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                if (stopDownload) {
                    FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
                    handler_.sendEmptyMessage(Constants.DOWNLOAD_CANCEL);
                    break;
                }
                total += count;
                output.write(data, 0, count);
                message = handler_.obtainMessage(Constants.UPDATE);
                // Multiplying before dividing keeps whole percentages, and the long math avoids
                // overflow: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                message.arg1 = (int) (total * 100 / lenghtOfFile);
                handler_.sendMessage(message);
            }
            // A cancel's break also lands here, so the streams are closed and true is returned.
            output.flush();
            output.close();
            input.close();
            return true;
        } catch (ClientProtocolException e) {
            // Every failure branch deletes the partial file and posts DOWNLOAD_FAIL with its own
            // text; the general Exception branch comes last and catches the rest.
            FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,2131230949");
            handler_.sendMessage(message);
        } catch (FileNotFoundException e) {
            FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,2131230811");
            handler_.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,文件保存失败!");
            handler_.sendMessage(message);
        } finally {
            // On success the streams were already closed, and closing a closed stream again has no
            // effect.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 安装应用程序
     *
     * @param str 文件地址
     */
    private void installApk(String str) {
        File apkfile = new File(str);
        try {
            String[] command = {"chmod", "666", str};
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } catch (Exception e) {
        }
    }
}
