/*
 * Checks a web service for a newer app release, offers it in a dialog, then downloads and installs
 * the APK. getNewstVersion sends the request through NetUtils. Its callback parses the JSON reply
 * and, when the server version is above getVersionCode, builds the dialog. The update button calls
 * downLoadAPK, which runs a CustomRunnable through ThreadPoolService with a progress dialog and
 * hands the file to installApk. isForceUpdate, taken from the reply, makes declining, cancelling
 * or a failed download end the whole process.
 */
package com.ralveria.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.ralveria.activity.MyApplication;
import com.ralveria.activity.R;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.VersionInfo;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;
import com.ralveria.view.CustomDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class APPUltil {
	
	private Activity activity;
	private Handler handler;
	private CustomDialog dialog;
	/**
	 * Copied from the server reply before the dialog shows; the download's cancel and failure
	 * paths read it to decide whether to kill the process.
	 */
	private Boolean isForceUpdate = false;// 是否强制升级标志
	private ProgressDialog pd;
	/**
	 * Kept in a field so the progress dialog's cancel override can reach the running task.
	 */
	CustomRunnable<String, File> downloadAPKRunnable;

	public APPUltil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	// 获取VersionCode
	public int getVersionCode() {
		// Stays -1 when the package lookup fails, so any server version of 0 or more then counts
		// as newer and an update is offered.
		int versioncode = -1;
		try {
			// 获取PackageManager的实例
			PackageManager packageManager = activity.getPackageManager();
			// getPackageInfo方法的第一个参数为包名，第二个参数为标志位
			PackageInfo packInfo = packageManager.getPackageInfo(
					activity.getPackageName(), 0);
			// 获取versionCode
			versioncode = packInfo.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	public void installApk(File file) {
		// 通过Intent安装APK文件
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Request code 100 identifies the installer in the activity's onActivityResult.
		activity.startActivityForResult(i, 100);
	}

	// 获取网络上最新的版本
	public HttpAsyncTask getNewstVersion(final String dialogStr) {
		HttpDatas datas = new HttpDatas(
				"https://api.appsite.example/Download.aspx?method=update");
		HttpAsyncTask.TaskCallBack taskCallBack = new HttpAsyncTask.TaskCallBack() {

			VersionInfo info;

			@Override
			public void beforeTask() {
			}

			@Override
			public int excueHttpResponse(String respondsStr) {
				// Stays 0 when the body is not valid JSON, so afterTask then does nothing.
				int code = 0;
				try {
					StringUtils.printString("+++++respondsStr:" + respondsStr);
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");
					// Only a 2000 reply fills info; afterTask acts on no other code.
					if (code == 2000) {// 如果code==2000则可以获取VersionInfo对象
						info = JSONUtil.jsonObject2Bean(jsonObject,
								VersionInfo.class);
						StringUtils.printString("+++++info:" + info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return code;
			}

			@SuppressWarnings("incomplete-switch")
			@Override
			public void afterTask(int result) {
				switch (result) {
				case 2000:
					// 与现在版本比较看是否需要更新版本
					if (getVersionCode() < info.getVersionCode()) {// 需要更新
						isForceUpdate = info.getisForceUpdate();
						dialog = new CustomDialog(activity,
								new CustomDialog.ButtonRespond() {

									@Override
									public void buttonLeftRespond() {
										// Message 1000 tells the owning handler the prompt was
										// declined; for a forced update the app is then terminated
										// and its process killed.
										if (handler != null)
											handler.sendEmptyMessage(1000);
										dialog.dismiss();
										if (info.getisForceUpdate()) {
											// 关闭所有Activity
											MyApplication.instance
													.onTerminate();
											android.os.Process
													.killProcess(android.os.Process
															.myPid());
										}
									}

									@Override
									public void buttonRightRespond() {
										String fileName;
										// Names the file after the version, so 2.1 becomes
										// 2.1.apk; a null or empty version name falls back to a
										// fixed name.
										if (info.getVersionName() != null
												&& !"".equals(info
														.getVersionName()))
											fileName = info.getVersionName()
													+ ".apk";
										else
											fileName = "appsite.apk";
										downLoadAPK(
												"https://wap.appsite.example/apk/",
												FileUitls.getSDCardPath(),
												fileName);
										dialog.dismiss();
									}
								}) {
							// Cancelling the dialog sends the same 1000 message as the left
							// button, but never kills the process, even for a forced update.
							@Override
							public void cancel() {
								if (handler != null)
									handler.sendEmptyMessage(1000);
							}
						};
						dialog.setLeftButtonText(R.string.not_yet);
						dialog.setRightButtonText(R.string.update_now);
						dialog.setDialogTitle(R.string.findUpdate);
						// The message holds the version name line and, when not empty, the
						// description.
						StringBuffer buffer = new StringBuffer();
						if (info.getVersionName() != null) {
							buffer.append(activity
									.getString(R.string.versionName)
									+ info.getVersionName() + "\n");
						}
						String des = info.getDescription();
						if (des != null && !"".equals(des)) {// 添加更新消息
							buffer.append(activity
									.getString(R.string.description)
									+ des);
						}
						dialog.setDialogMessage(buffer.toString());
						dialog.show();
					} else {// 不需要更新
						// A null dialogStr makes the check silent: no toast when already current.
						if (dialogStr != null) {
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.newest), Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				}
			}
		};

		return NetUtils.sendRequest(datas, taskCallBack);
	}

	// 获取网络上最新的版本
	public HttpAsyncTask getNewstVersion(final String dialogStr,
			HttpAsyncTask.TaskCallBack taskCallBack) {
		HttpDatas datas = new HttpDatas(
				"https://api.appsite.example/Download.aspx?method=update");

		// Unlike the other overload, the caller's callback handles the reply, and NetUtils also
		// receives the activity and dialogStr.
		return NetUtils.sendRequest(datas, activity,
				dialogStr, taskCallBack);
	}

	public CustomDialog getDialog() {
		return dialog;
	}

	public void downLoadAPK(final String uri, final String fileDirect,
			final String fileName) {
		downloadAPKRunnable = new CustomRunnable<String, File>(uri, fileDirect,
				fileName) {
			@Override
			public void beforTask() {
				// Built in beforTask, which ThreadPoolService.execute calls on the caller's thread
				// before queueing, so the dialog exists before executeTask passes it to the
				// download.
				pd = new ProgressDialog(activity) {
					@Override
					public void cancel() {
						downloadAPKRunnable.cancleTask();
						Toast.makeText(activity,
								activity.getString(R.string.cancel_download),
								Toast.LENGTH_SHORT).show();
						// Message 1000 is sent only if the bar is below its maximum of 100; a
						// NullPointerException from a null handler is swallowed.
						if (pd.getProgress() < pd.getMax()) {
							try {
								handler.sendEmptyMessage(1000);
							} catch (NullPointerException e) {
							}
						}
						super.cancel();
						if (isForceUpdate) {
							// 关闭所有Activity
							MyApplication.instance.onTerminate();
							android.os.Process.killProcess(android.os.Process
									.myPid());
						}
					};
				};
				pd.setMessage("更新下载中");
				pd.setCanceledOnTouchOutside(false);
				pd.setIndeterminate(false);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setProgress(0);
				pd.setMax(100);
				pd.show();
				super.beforTask();
			}

			@Override
			public File executeTask(String... param) {
				// Parameters arrive in constructor order: uri, directory, file name.
				String uri = param[0];
				String fileDiect = param[1];
				String fileName = param[2];
				return NetUtils.fileDownLoad(uri, fileDiect, fileName,
						activity, pd, handler);
			}

			@Override
			public void afterTask(File result) {
				// A null file means the download failed; for a forced update the process is then
				// killed.
				if (result == null) {
					Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
					pd.dismiss();
					if (isForceUpdate) {
						// 关闭所有Activity
						MyApplication.instance.onTerminate();
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}
				} else {
					installApk(result);
				}
				super.afterTask(result);
			}
		};
		ThreadPoolService.execute(downloadAPKRunnable);

	}
}
