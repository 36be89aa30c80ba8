/*
 * Shows the "more" page: the user's name, VIP level and app version, a set of entries that open
 * other screens, a logout button and an update check. On each resume, intiview finds all the views
 * and setViewValue then fills them, which needs those fields already set; both methods branch on
 * whether MyApplication.user is null. For a logged-in user, two requests to the same User.aspx
 * endpoint refresh the unread-message icon and the VIP level. Clicks do nothing unless
 * CheckNetwork returns true, and entries tied to an account are gated by MyApplication.NoLogin.
 */
package com.ralveria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.APPUltil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity activity;
	private LinearLayout ly_more_blanckCard, ly_more_safe, ly_more_callcenter,
			ly_more_update, ly_more_about, ll_receipt_plan, public_mess,
			ll_my_mess, ly_more_friend;
	private TextView more_longin_state, more_longin_username, apk_name, vip_rule;
	private Button more_exit;
	private TextView ivReback, text_vip;
	private ImageView mess_image;
	private LinearLayout line_vip;
	private ImageView more_userphoto;
	private APPUltil appUltil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		setTitle(this, "更多");

	}

	@Override
	public void setViewValue() {
		more_longin_state = (TextView) findViewById(R.id.more_login_state);
		more_longin_state.setOnClickListener(this);
		// vip_rule is looked up only here, so its click listener is attached again whenever this
		// method runs.
		vip_rule = (TextView) findViewById(R.id.vip_rule);
		vip_rule.setOnClickListener(this);
		if (MyApplication.user != null) {
			// Uses more_longin_username, text_vip, line_vip and more_exit, which intiview must
			// already have set.
			more_longin_username.setText(MyApplication.user.getAccount());
			more_longin_state.setVisibility(View.GONE);
			try {
				// An empty VIP string shows as "0". If getVip returns null, equals throws and the
				// empty catch leaves the old text in place.
				if (MyApplication.user.getVip().equals("")) {
					text_vip.setText("0");
				} else {
					text_vip.setText(MyApplication.user.getVip());
				}

			} catch (Exception e) {
			}
			line_vip.setVisibility(View.VISIBLE);
			more_exit.setVisibility(View.VISIBLE);
		}

		else {
			// In the logged-out state the VIP row and the logout button are hidden, a placeholder
			// name and a login prompt are shown, and the default photo is restored.
			line_vip.setVisibility(View.GONE);

			more_longin_state.setVisibility(View.VISIBLE);

			more_exit.setVisibility(View.GONE);
			more_longin_username.setText("尊敬的会员");
			more_longin_state.setText("未登录");

			more_userphoto.setImageResource(R.drawable.more_photo);

		}

	}

	public void intiview() {
		line_vip = (LinearLayout) findViewById(R.id.line_vip);
		text_vip = (TextView) findViewById(R.id.text_vip);
		ivReback = (TextView) findViewById(R.id.iv_reback);
		ivReback.setVisibility(View.INVISIBLE);// 隐藏左上角小图标
		more_exit = (Button) findViewById(R.id.img_exit);
		more_exit.setOnClickListener(this);
		more_userphoto = (ImageView) findViewById(R.id.img_more_user);
		more_userphoto.setOnClickListener(this);
		mess_image = (ImageView) findViewById(R.id.mess_imge);
		more_longin_username = (TextView) findViewById(R.id.more_login_username);
		more_longin_state = (TextView) findViewById(R.id.more_login_state);
		ly_more_friend = (LinearLayout) findViewById(R.id.ly_more_friend);
		ly_more_friend.setOnClickListener(this);
		ly_more_blanckCard = (LinearLayout) findViewById(R.id.ly_more_blankCard);
		ly_more_blanckCard.setOnClickListener(this);
		ly_more_callcenter = (LinearLayout) findViewById(R.id.ly_more_callcenter);
		ly_more_callcenter.setOnClickListener(this);
		ly_more_update = (LinearLayout) findViewById(R.id.ly_more_update);
		ly_more_update.setOnClickListener(this);
		ly_more_about = (LinearLayout) findViewById(R.id.ly_more_about);
		ly_more_about.setOnClickListener(this);

		ll_receipt_plan = (LinearLayout) findViewById(R.id.ll_receipt_plan);
		ll_receipt_plan.setOnClickListener(this);

		public_mess = (LinearLayout) findViewById(R.id.public_mess);
		public_mess.setOnClickListener(this);

		ll_my_mess = (LinearLayout) findViewById(R.id.ll_my_mess);
		ll_my_mess.setOnClickListener(this);
		findViewById(R.id.ll_msg_setting).setOnClickListener(this);

		apk_name = (TextView) findViewById(R.id.apk_name);

		PackageManager manager = MoreActivity.this.getPackageManager();
		PackageInfo info = null;
		try {
			// Shows versionName; if the package lookup fails, the exception is printed and the
			// label keeps its layout text.
			info = manager.getPackageInfo(MoreActivity.this.getPackageName(), 16384);
			apk_name.setText("" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up and filled again on each resume, so a login or logout made on
		// another screen shows up on return.
		intiview();
		setViewValue();

		// Both requests need a logged-in user; the VIP request sends that user's id.
		if (null != MyApplication.user) {

			GetFundDetailList();
			GetUserVip(MyApplication.user.getUserid());

		}

	}

	@Override
	protected void onRestart() {

		super.onRestart();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// When CheckNetwork returns false, no branch runs, and that includes logout.
		if (CheckNetwork()) {
			switch (v.getId()) {

			case R.id.ll_receipt_plan:
				// NoLogin gates the account-only screens: each one opens only when it returns
				// true.
				if (MyApplication.NoLogin(MoreActivity.this)) {
					Intent intent = new Intent(MoreActivity.this,
							ReceiptPlanActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ly_more_blankCard:// 绑定银行卡

				if (MyApplication.NoLogin(MoreActivity.this)) {

					Intent intent = new Intent(MoreActivity.this,
							BankListActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.img_more_user:
				// Only the NoLogin call runs here; its return value is ignored.
				MyApplication.NoLogin(MoreActivity.this);
				break;
			case R.id.more_login_state:
				MyApplication.NoLogin(MoreActivity.this);
				break;

			case R.id.vip_rule:

				Intent intent1 = new Intent(MoreActivity.this, VipRule.class);
				startActivity(intent1);

				break;
			case R.id.img_exit:
				// Logout clears the global user and redraws the page in its logged-out state; no
				// server request is sent.
				MyApplication.user = null;
				setViewValue();
				break;

			case R.id.ly_more_friend:

				if (MyApplication.NoLogin(MoreActivity.this)) {

					Intent intent = new Intent(MoreActivity.this,
							InviteFriendsActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.ll_my_mess:

				if (MyApplication.NoLogin(MoreActivity.this)) {

					Intent intent = new Intent(MoreActivity.this,
							MyMessActivity.class);
					startActivity(intent);
				}

				break;

			case R.id.ll_msg_setting:
				if (MyApplication.NoLogin(MoreActivity.this)) {
					startActivity(new Intent(MoreActivity.this, MsgSettingActivity.class));
				}
				break;

			case R.id.public_mess:

				Intent intent = new Intent(MoreActivity.this,
						PublicMessActivity.class);
				startActivity(intent);

				break;

			case R.id.ly_more_callcenter:// 客户服务

				Intent intent2 = new Intent(MoreActivity.this,
						ServiceQQActivity.class);
				startActivity(intent2);
				break;

			case R.id.ly_more_update: // APP更新
				// Here APPUltil receives a progress text and no handler, while MainActivity passes
				// its own handler and a null argument.
				appUltil = new APPUltil(this, null);
				appUltil.getNewstVersion("正在检查更新");
				break;

			case R.id.ly_more_about:

				Intent intent3 = new Intent(MoreActivity.this,
						AboutusActivity.class);
				startActivity(intent3);

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private void GetFundDetailList() {
		HttpDatas param = new HttpDatas("https://api.lending.example/User.aspx");
		param.putParam("method", "IsThere");
		NetUtils.sendRequest(param, new HttpAsyncTask.TaskCallBack() {

			private int unreadnumber = 0;

			@Override
			public int excueHttpResponse(String respondsStr) {
				// Starts at 9 and stays 9 when the body is not JSON or has no integer code; 9
				// matches none of the cases below except the default.
				int rsCode = 9;
				try {
					JSONObject jsonObject = new JSONObject(
							respondsStr);
					rsCode = jsonObject.getInt("code");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return rsCode;
			}

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(int result) {

				// Code 0 hides the unread-message icon, 1 shows it, 2000 only prints to the
				// console, and any other code goes to MyApplication.showResultToast.
				switch (result) {
				case 0:
					// 没有消息
					mess_image.setVisibility(View.GONE);
					break;
				case 1:
					// 有消息 显示小图标
					mess_image.setVisibility(View.VISIBLE);
					break;

				case 2000:
					System.out.println("666666688888888888");
					break;

				default:
					MyApplication.showResultToast(result, MoreActivity.this);
				}
			}
		});
	}

	private void GetUserVip(final String id) {
		HttpDatas param = new HttpDatas("https://api.lending.example/User.aspx");
		param.putParam("method", "GetUserVip");
		param.putParam("userId", id);
		NetUtils.sendRequest(param, new HttpAsyncTask.TaskCallBack() {
			String vip = "";

			@Override
			public int excueHttpResponse(String respondsStr) {
				// Here the starting value is 0, not 9. If code parses but Vip is missing,
				// getString throws after rsCode is already set, so vip stays an empty string.
				int rsCode = 0;
				try {
					JSONObject jsonObject = new JSONObject(
							respondsStr);
					rsCode = jsonObject.getInt("code");
					vip = jsonObject.getString("Vip");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				return rsCode;
			}

			@Override
			public void beforeTask() {

			}

			@Override
			public void afterTask(int result) {

				switch (result) {
				// Only code 2000 updates the VIP text; every other code, including the parse
				// default of 0, shows a toast.
				case 2000:
					text_vip.setText(vip);
					break;

				default:
					MyApplication.showResultToast(result, MoreActivity.this);
				}
			}
		});
	}

}
