/*
 * Checks a remote update list in the background and tells the caller, through handler message
 * codes, whether there is an update, a forced update or none. It then offers the update in a
 * dialog. checkUpdate fills versionList_ and the preference flags, and showNoticeDialog and
 * startDownload read that list, so they need checkUpdate to have finished first. A confirmed
 * update reuses an already saved APK when its byte count matches the listed size; otherwise
 * startDownload streams the file on a worker thread. The worker reports progress, failure, cancel
 * and success to handler_, which drives the ProgressDialog and launches the package installer.
 */
package com.torriren.familys.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torriren.familys.Myapp;
import com.torriren.familys.R;
import com.torriren.familys.activity.MySettingActivity;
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

public class AutoUpdate2Manager {

	private ProgressDialog progress;
	private Thread thread;
    /**
     * Set to true from the progress dialog's cancel callback and polled by the download thread
     * between chunks; startDownload resets it to false before each download.
     */
    private boolean stopDownload;
    /**
     * Holds the last message built by the worker; each send first obtains a fresh Message from
     * handler_ and then fills it.
     */
    private Message message = null;
    private String msg;
    private MySettingActivity mContext;
    /**
     * Only ever switched to true in isUpdate, so once one check has seen a forced version it stays
     * set for this instance.
     */
    private boolean isForceUpVersionCode = false;//是否强制升级
    private String sid;
    /**
     * Entry 0 is the version that startDownload fetches; isUpdate may swap the two entries so that
     * the entry whose sid matches this.sid comes first.
     */
    private ArrayList<VersionInfo> versionList_ = new ArrayList<VersionInfo>();

	public AutoUpdate2Manager(MySettingActivity context,String sid) {

		mContext = context;
		this.sid = sid;
	}

	// 获取版本信息
	public void checkUpdate(final Handler handler) {

		// The fetch and parse run here because isUpdate blocks; results reach the caller only as
		// empty messages on the given handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// 3 means a forced update, 1 a normal update and 2 no update reported. An
					// IOException or MalformedURLException from the fetch sends no message at all,
					// while XML parse errors come back as false and so send 2.
					boolean isUpadte = isUpdate();
					if (isUpadte) {
						PreferencesManager.getInstance().putBoolean("has_new_version", true);
						if (isForceUpVersionCode) {
							handler.sendEmptyMessage(3);
						}else {
							handler.sendEmptyMessage(1);
						}
						
					} else {
						PreferencesManager.getInstance().putBoolean("has_new_version", false);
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

	private boolean isUpdate() throws MalformedURLException, IOException {

		ParseXmlUtil service = new ParseXmlUtil();
        try {
			versionList_ = service.parseXml("http://updates.example/uploads/download/updatelog.xml");
			//手动调换下接口中的升级信息
			if (versionList_.size() == 2) {
				String versionSid = versionList_.get(1).sid;
				Log.i("tag-------->>>>>>",sid);
				if (!TextUtils.isEmpty(versionSid) && versionSid.equals(sid)) {
					VersionInfo versionInfo = versionList_.get(0);
					versionList_.set(0, versionList_.get(1));
					versionList_.set(1, versionInfo);
				}
			}
			
			if (versionList_.size() > 0) {
				
				// Forced when the installed version code is at or below forceUpVersionCode; for
				// example, installed 10 with forceUpVersionCode 10 sets the flag. This is checked
				// even when verCode is not newer, but isUpdate then returns false and message 2 is
				// sent.
				if (versionList_.get(0).forceUpVersionCode >= Utils.longVersionCode(mContext)) {
					isForceUpVersionCode = true;
				}
				// has_latter_update records only that the listed verCode is newer; whether true is
				// returned also depends on the day check below.
				if (versionList_.get(0).verCode > Utils.longVersionCode(mContext)) {

					PreferencesManager.getInstance().putBoolean("has_latter_update", true);
					// 1 查询时间 2对比时间
					SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
					/* 查询 每天查询一次--------------客户端 */
					String versionTime = formatter.format(new Date());
					int autoUpdateTime = PreferencesManager.getInstance().getInt("autoUpdateVersionTime", 0);
					// Formatting with yyMMdd gives a six-digit number that grows from one day to
					// the next, so the update is reported whenever today's number exceeds the
					// stored autoUpdateVersionTime. With nothing stored, the default 0 always lets
					// it through, and this class only reads that key.
					if (Integer.parseInt(versionTime) > autoUpdateTime) {
						return true;
					}
				}else {
					PreferencesManager.getInstance().putBoolean("has_latter_update", false);
				}
			}
			
		} catch (ParserConfigurationException e) {
			// Parser failures are treated as no update rather than propagated to checkUpdate.
			return false;
		} catch (SAXException e) {
			return false;
		}
		
		return false;

	}

	/**
	 * The entry shown depends only on sid: a numeric sid above 2 shows entry 1, while a sid of 2
	 * or less, or an empty sid, shows entry 0. The force flag leads to the same dialog in each
	 * branch. A non-empty sid must be numeric text, or Integer.parseInt throws
	 * NumberFormatException.
	 */
	public void showNoticeDialog(boolean isForceUpVerCode) {

		if (!TextUtils.isEmpty(sid)) {
			if (Integer.parseInt(sid)>2) {
				if (isForceUpVerCode) {
					getTwo();
				}else if (!isForceUpVerCode) {
					getTwo();
				}
			}else {
				if (isForceUpVerCode) {
					getOne();
				}else {
					getOne();
				}
			}
		}else {
			if (isForceUpVerCode) {
				getOne();
			}else {
				getOne();
			}
		}
	}

	/**
	 * Reads entry 1, so the list must hold at least two entries here or get(1) throws
	 * IndexOutOfBoundsException.
	 */
	private void getTwo() {
		// Uses the entry's feature text as the dialog body, or a fixed prompt when it is empty.
		if (!TextUtils.isEmpty(versionList_.get(1).feature)) {
			msg = versionList_.get(1).feature;
		} else {
			msg = "检测到新版本，立即更新";
		}
		
		DialogUIUtils.showAlert(mContext, "检测到新版本", msg,"", "", "立即更新", "取消",
				false, true, false, new DialogUIListener() {

					@Override
					public void onPositive() {

						// 拼出安装包文件名
						String firstName = mContext.getResources().getString(R.string.app_first_name);
						String appName = firstName + versionList_.get(1).name + ".apk";
						File apkFile = new File(Myapp.ROOT_PATH + appName);

						// A saved APK from an earlier download is reused only if its length equals
						// the listed size. For example, 2048 bytes on disk against size 2048
						// installs at once, while 1024 bytes starts a fresh download.
						if (apkFile.exists() && apkFile.isFile()) {
							try {
								FileInputStream fis = new FileInputStream(apkFile);
								// available() on a just-opened FileInputStream is taken as the
								// file length here, as an int.
								int fileLen = fis.available();
								fis.close();

								if (fileLen == versionList_.get(1).size) {
									installApk(Myapp.ROOT_PATH + appName);
								} else {
									// startDownload fetches the url and name of entry 0.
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
					public void onNegative() {

					}
				}).show();
	}

	/**
	 * Same flow as getTwo, reading entry 0 for the text, file name and size.
	 */
	private void getOne() {
		if (!TextUtils.isEmpty(versionList_.get(0).feature)) {
			msg = versionList_.get(0).feature;
		} else {
			msg = "检测到新版本，立即更新";
		}
		
		DialogUIUtils.showAlert(mContext, "检测到新版本", msg,"", "", "立即更新", "取消",
				false, true, false, new DialogUIListener() {

					@Override
					public void onPositive() {

						// 拼出安装包文件名
						String firstName = mContext.getResources().getString(R.string.app_first_name);
						String appName = firstName + versionList_.get(0).name + ".apk";
						File apkFile = new File(Myapp.ROOT_PATH + appName);

						if (apkFile.exists() && apkFile.isFile()) {
							try {
								FileInputStream fis = new FileInputStream(apkFile);
								int fileLen = fis.available();
								fis.close();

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
					public void onNegative() {

					}
				}).show();
	}

	public void startDownload() {

        // Stops with a toast when FileUtils.judge reports true for the entry's url, before any
        // dialog or thread is created.
        if (FileUtils.judge(versionList_.get(0).url)) {
            Toast.makeText(mContext, "下载失败，文件不存在",
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Reset so that a cancel from an earlier download does not stop this one at its first
        // chunk.
        stopDownload = false;
        progress = new ProgressDialog(mContext);
        progress.setProgress(0);
        progress.setMax(100);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setTitle("下载中,请稍候");
        progress.setIndeterminate(false);// 设置进度条是否不明确
        progress.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框是否消失
        // A back press cancels the dialog, which flips stopDownload; touches outside the dialog
        // are ignored.
        progress.setCancelable(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                stopDownload = true;
            }
        });
        progress.show();

        thread = new Thread() {
            @Override
            public void run() {
                String firstName = mContext.getResources().getString(R.string.app_first_name);
                String appName = firstName + versionList_.get(0).name + ".apk";
				// downloadFile also returns true after a cancelled loop, so the !stopDownload
				// check keeps a cancelled download from reaching the installer. Failures have
				// already posted their own message.
				if (downloadFile(appName,versionList_.get(0).url) && !stopDownload) {
					message = handler_.obtainMessage(Constants.DOWNLOAD_SUCCESS);
					message.obj = appName;
                    handler_.sendMessage(message);
                }
            }
        };

        thread.start();

	}
	
	private boolean downloadFile(String fileName,String url) {

        // Requires free space per FileUtils.isAvaiableSpace(5); failing that posts DOWNLOAD_FAIL
        // with the reason in obj and returns before any network call.
        if (!FileUtils.isAvaiableSpace(5)) {
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,手机存储卡可能不存在或空闲容量低于5M");
            handler_.sendMessage(message);
            return false;
        }

        InputStream is = null;
        OutputStream output = null;
        try {
            HttpClient client = new DefaultHttpClient();
            
            // With circular redirects disallowed, a redirect loop ends as a
            // ClientProtocolException, which is handled below.
            client.getParams().setParameter(
            		ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);
            HttpGet getRequest = new HttpGet(url);
			HttpResponse getResponse = client.execute(getRequest);
            
            HttpEntity entity = getResponse.getEntity();

            long lenghtOfFile = entity.getContentLength();
            is = entity.getContent();
            File file = new File(Myapp.ROOT_PATH + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // INITINFO resets the bar to 0 of 100 on the handler's thread before any bytes are
            // written.
            handler_.sendEmptyMessage(Constants.INITINFO);
            output = new FileOutputStream(file);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = is.read(data)) != -1) {
                // A cancel is seen only after a chunk has arrived. The partial file is deleted and
                // DOWNLOAD_CANCEL dismisses the dialog, after which the method still returns true.
                if (stopDownload) {
                    FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
                    handler_.sendEmptyMessage(Constants.DOWNLOAD_CANCEL);
                    break;
                }

                total += count;
                output.write(data, 0, count);

                message = handler_.obtainMessage(Constants.UPDATE);
                // Percent from bytes so far: 512 of 2048 gives 512*100/2048 = 25. total is a long,
                // so the multiply stays in long arithmetic for large files.
                message.arg1 = (int) (total * 100 / lenghtOfFile);
                handler_.sendMessage(message);
            }

            output.flush();
            output.close();
            is.close();
            return true;
        } catch (ClientProtocolException clientProtocolException) {
        	// Each failure path deletes the partial file and posts DOWNLOAD_FAIL with its text in
        	// obj, which handler_ shows as a toast; the method then returns false.
        	FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,2131230949");
            handler_.sendMessage(message);
        } catch (FileNotFoundException fileNotFoundException) {
        	FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,2131230811");
            handler_.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteToFile(Myapp.ROOT_PATH + fileName);
            message = handler_.obtainMessage(Constants.DOWNLOAD_FAIL, "下载失败,文件保存失败!");
            handler_.sendMessage(message);
        } finally {
            // Closes whatever was opened when an exception skipped the closes above.
            try {
                if (output != null)
                    output.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
			 	e.printStackTrace();
            }
        }
        return false;

	}
	
	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that constructs this manager. Dialog updates therefore happen there, while downloadFile runs
	 * on the worker.
	 */
	private Handler handler_ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.DOWNLOAD_SUCCESS: { // 下载完成，打开安装界面
                    if(progress != null)
                        progress.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // obj carries only the file name, which is joined to Myapp.ROOT_PATH to
                    // rebuild the path that downloadFile wrote.
                    intent.setDataAndType(Uri.fromFile(new File(Myapp.ROOT_PATH, msg.obj.toString())),
                            "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                    break;
                }

                case Constants.INITINFO: // 开始下载
                    // progress is already set here, because startDownload creates it before
                    // starting the worker that sends this message.
                    progress.setProgress(0);
                    progress.setMax(100);
                    break;

                case Constants.UPDATE: // 更新进度
                    progress.setProgress(msg.arg1);
                    break;

                case Constants.DOWNLOAD_CANCEL: // 下载取消
                    progress.dismiss();
                    Toast.makeText(mContext, "下载已取消",
                            Toast.LENGTH_LONG).show();
                    break;

                case Constants.DOWNLOAD_FAIL: // 提示错误信息
                    progress.dismiss();
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    };
	
	/**
	 * Opens the system installer on an existing APK path; any exception from chmod or
	 * startActivity is swallowed with no message to the user.
	 */
	private void installApk(String filePath) {
        File apkfile = new File(filePath);
        try {
            // chmod 666 makes the saved file readable and writable by all users so the installer
            // process can open it; the process is started but not waited for.
            String[] command = {"chmod", "666", filePath};
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(i);
        } catch (Exception e) {
        }
    }
	
}
