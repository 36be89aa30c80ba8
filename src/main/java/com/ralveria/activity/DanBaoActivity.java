/*
 * Shows the guarantee details for the loan whose id comes in the starting Intent. initView binds
 * the views, reads the id and calls GetLoan, which sends a request through NetUtils. In the
 * callback, excueHttpResponse parses the reply into list and returns its code, and afterTask acts
 * on that code. For code 2000, a new thread downloads the first record's logo into bitmap. It then
 * posts GETPIC_OK to handler, which sets the image as the view's background; other codes go to
 * MyApplication.showResultToast.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveria.entity.Danbao;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanBaoActivity extends BaseActivity {

	private String loanid;// 标ID
	private Bitmap bitmap;// 图片

	/**
	 * saveFile appends its fileName straight onto this path, which the trailing slash allows.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/mypic_data/";// 图片保存路径

	/**
	 * The message code that the download thread sends and handler checks.
	 */
	private int GETPIC_OK = 0x123;
	private ImageView danbaoimg;
	private TextView textviewinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_y_product_danbaojigou_new12_12);
		initivReabck(this);
		initView();
		setTitle(this, "担保机构");
	}

	/**
	 * Created during field initialisation on the thread that builds the activity, so handleMessage
	 * runs there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == GETPIC_OK) {
				// bitmap is written by the download thread before it sends the message.
				danbaoimg.setBackground(new BitmapDrawable(bitmap));
			}

		}
	};

	// 获取担保机构信息
	private void GetLoan() {
		HttpDatas datas = new HttpDatas("https://api.lender.example/User.aspx");
		datas.putParam("method", "GetGuarantee_Company");
		datas.putParam("loanID", loanid);
		NetUtils.sendRequest(datas, DanBaoActivity.this,
				getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
					// These fields carry the parsed data from excueHttpResponse to afterTask and
					// the download thread.
					ArrayList<Danbao> list;
					String PicUrl;

					@Override
					public int excueHttpResponse(String respondsStr) {
						// Is 0 if the response or its dt array is not valid JSON, which afterTask
						// hands to showResultToast.
						int code = 0;
						try {
							System.out.println(respondsStr);
							JSONObject jsonObject = new JSONObject(respondsStr);
							// A missing "code" key throws and sets the result to 0; only code 2000
							// has its "dt" array turned into Danbao objects.
							code = jsonObject.getInt("code");
							if (code == 2000) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("dt");
								list = JSONUtil.jsonArray2ArrayList(jsonArray,
										Danbao.class);// 字符转集合

							}
						} catch (JSONException e) {
							e.printStackTrace();
							code = 0;
						}
						return code;
					}

					@Override
					public void beforeTask() {
					}

					@Override
					public void afterTask(int result) {
						switch (result) {
						case 2000:
							// An empty "dt" array leaves the screen without a logo and shows no
							// toast.
							if (list.isEmpty()) {
								break;
							}
							Danbao ke = list.get(0);
							PicUrl = ke.getLogo();

							// 打印看路径是否能够访问
							System.out.println(PicUrl + "999999999999999999");
							// 新开一个线程网络下载图片
							new Thread() {
								URL url;

								@Override
								public void run() {
									// 非空判断
									if (!PicUrl.equals("")) {
										// 截取图片名字
										String headpic = PicUrl
												.substring(PicUrl
														.lastIndexOf("/"));
										try {
											// 设置网络图片路径
											url = new URL("https://www.lender.example"
													+ PicUrl);
											// 打印看路径是否能够访问
											System.out
													.println("https://www.lender.example"
															+ PicUrl);
											// 打开流
											InputStream is = url.openStream();
											// 流转Bitmap
											bitmap = BitmapFactory
													.decodeStream(is);
											// 给主线程发送通知UI更新
											handler.sendEmptyMessage(GETPIC_OK);
											// 关闭流
											is.close();
										} catch (MalformedURLException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}.start();

							break;
						default:
							MyApplication.showResultToast(result,
									DanBaoActivity.this);
							break;
						}
					}
				});

	}

	/**
	 * 保存图片到本地
	 * 
	 * @param bm
	 *            对象
	 * @param fileName
	 *            文件名
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// Compresses bm as JPEG at quality 80 into ALBUM_PATH + fileName and flushes and closes
		// the stream before returning. ALBUM_PATH must already exist for the FileOutputStream to
		// open.
		File dirFile = new File(ALBUM_PATH);

		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();

	}

	@Override
	public void initView() {
		super.initView();
		danbaoimg = (ImageView) findViewById(R.id.danbaojigou_img);// 担保机构图标
		textviewinfo = (TextView) findViewById(R.id.textViewinfo);// 担保机构描述

		Intent intent = getIntent();
		// The Intent must carry extras; its "id" string becomes the loanID request parameter.
		loanid = intent.getExtras().getString("id");
		GetLoan();
	}

}
