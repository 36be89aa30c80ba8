/*
 * Binds the user's coupons to list rows, coloring each by cash type and graying out used or
 * expired ones under a stamp. For unused coupons that can be given away, it shows a button that
 * opens a dialog asking for a recipient phone number. Confirming validates the number and posts a
 * donation request; on success the row is removed from the backing list and the list refreshes.
 * The repeat flag, shared by the dialog button and the request callback, makes a second confirm do
 * nothing while a request is in flight, and reflection on the dialog keeps it open until the
 * request succeeds or the user declines.
 */
package com.ralveria.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralveria.activity.MyApplication;
import com.ralveria.activity.R;
import com.ralveria.common.StringUtil;
import com.ralveria.entity.HttpDatas;
import com.ralveria.entity.RedListDetail;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedListAdapter extends BaseAdapter{
	private List<RedListDetail> fundList;
	private Context context;
	/**
	 * True while no donation request is pending. It is cleared just before sending and set again
	 * when the response arrives, whatever the result.
	 */
	private boolean repeat=true;
	public RedListAdapter(List<RedListDetail> fundList,Context context)
	{
		this.fundList = fundList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return fundList==null?0:fundList.size();
	}

	@Override
	public Object getItem(int position) {
		return fundList==null?null:fundList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.redlist_adapter_detail, null);
			holder = new ViewHolder();
			holder.new2016_red_adapter_title=(TextView) convertView.findViewById(R.id.new2016_red_adapter_title);//红包名字！！！！！！！！
			holder.new2016_red_adapter_tiaojian=(TextView) convertView.findViewById(R.id.new2016_red_adapter_tiaojian);//可用范围1！！！！！！！！
			holder.new2016_red_adapter_tiaojian1=(TextView) convertView.findViewById(R.id.new2016_red_adapter_tiaojian1);//可用范围2！！！！！！！
			holder.new2016_red_adapter_money=(TextView) convertView.findViewById(R.id.new2016_red_adapter_money);//红包值
			holder.new2016_red_adapter_time=(TextView) convertView.findViewById(R.id.new2016_red_adapter_time);//红包时间
			holder.fuwen=(TextView) convertView.findViewById(R.id.fuwen);//时间后面注释
			holder.start_time=(TextView) convertView.findViewById(R.id.start_time);//添加红包时间
			
			holder.red_touzi=(TextView) convertView.findViewById(R.id.red_touzi11);//投资
			holder.red_quan_img=(TextView) convertView.findViewById(R.id.red_quan_img);//红包类型
			
			holder.get_red_time=(TextView) convertView.findViewById(R.id.get_red_time);//添加时间
			holder.red_liner=(LinearLayout) convertView.findViewById(R.id.red_liner);//未用时颜色
			holder.red_overline=(RelativeLayout) convertView.findViewById(R.id.red_overred);
			holder.redoverimg=(ImageView) convertView.findViewById(R.id.red_overred_img);
			holder.button=(Button) convertView.findViewById(R.id.button_zhuangzeng);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final RedListDetail fund = fundList.get(position);
		// The overlay, the give button and the invest label are reset on every bind, because a
		// recycled row may have shown a used coupon, a givable coupon or the type 2 label.
		holder.red_overline.setVisibility(View.GONE);
		holder.button.setVisibility(View.GONE);
		holder.red_touzi.setText("投资");
		holder.get_red_time.setText(fund.getInsert_Date());
		
		holder.fuwen.setVisibility(View.GONE);
		holder.new2016_red_adapter_title.setText(fund.getR_Title());//红包名
		holder.new2016_red_adapter_tiaojian.setText(fund.getRequire_amount()+"");//红包可用条件1
		try{
			holder.new2016_red_adapter_tiaojian1.setVisibility(View.VISIBLE);
		}catch(Exception e) {
			holder.new2016_red_adapter_tiaojian1.setVisibility(View.GONE);
		}try{
			// An end date longer than two characters is shown as a start-to-end range with its
			// last two characters cut off; a shorter one is shown as-is with a single-use note. A
			// used coupon replaces this text either way. Any exception, such as from a null date,
			// is swallowed so the rest of the row still binds.
			if(fund.getEnd_date().length()>2){
				holder.start_time.setVisibility(View.GONE);
				holder.new2016_red_adapter_time.setText(StringUtil.datestring(fund.getStart_date())+"-"+StringUtil.datestring(fund.getEnd_date().substring(0, fund.getEnd_date().length()-2)));
				if(fund.getState()==1){
					holder.new2016_red_adapter_time.setText("已使用");//已使用
				}
			}else{
				holder.new2016_red_adapter_time.setText(fund.getEnd_date()+"(使用１次后作废)");//失效时间
				if(fund.getYanse()==2){
					holder.new2016_red_adapter_time.setText("已使用");//已使用
				}
			}
		}catch(Exception e) {
		}
	
	
	// Example: an amount of 0.05 times 1,000,000 divided by 10,000 displays as 5.0%.
	if(fund.getCash_type()==0){//加息卷
		holder.fuwen.setVisibility(View.GONE);
		holder.new2016_red_adapter_tiaojian1.setText("投资"+fund.getLoan_trem()+"个月可用");//红包可用条件2
		holder.red_quan_img.setTextColor(context.getResources().getColor(R.color.red_quan_hong));
		holder.red_liner.setBackgroundColor(context.getResources().getColor(R.color.red_quan_hong));
		holder.new2016_red_adapter_money.setTextColor(context.getResources().getColor(R.color.red_quan_hong));
		holder.new2016_red_adapter_money.setText(fund.getR_Amount().doubleValue()*(100*10000)/10000+"%");//百分比形式返回
	}else if(fund.getCash_type()==2){
		holder.red_touzi.setText("最高投资");//不可用条件
		holder.new2016_red_adapter_tiaojian1.setText("");
		holder.new2016_red_adapter_money.setTextColor(context.getResources().getColor(R.color.red_quan_zise));
		holder.new2016_red_adapter_money.setText(fund.getR_Amount().doubleValue()*(100*10000)/10000+"%");//百分比形式返回
		holder.red_quan_img.setTextColor(context.getResources().getColor(R.color.red_quan_zise));
		holder.red_liner.setBackgroundColor(context.getResources().getColor(R.color.red_quan_zise));
	}else{//代金卷
		// Every type other than 0 and 2 is a cash voucher in yuan. Type 3 gets the yellow palette
		// and any other type gets the blue one.
		holder.new2016_red_adapter_money.setText(fund.getR_Amount()+"元");//金额
		holder.new2016_red_adapter_tiaojian1.setText(",投资"+fund.getLoan_trem()+"个月以上可用");//红包可用条件2
		if(fund.getCash_type()==3){//专享卷
			holder.new2016_red_adapter_money.setTextColor(context.getResources().getColor(R.color.red_quan_huang));
			holder.red_quan_img.setTextColor(context.getResources().getColor(R.color.red_quan_huang));
			holder.red_liner.setBackgroundColor(context.getResources().getColor(R.color.red_quan_huang));
		}else{//普通卷
			holder.new2016_red_adapter_money.setTextColor(context.getResources().getColor(R.color.red_quan_lan));
			holder.red_quan_img.setTextColor(context.getResources().getColor(R.color.red_quan_lan));
			holder.red_liner.setBackgroundColor(context.getResources().getColor(R.color.red_quan_lan));
		}
	}
	// This check runs after the type branch, so its gray overrides the type colors for used
	// coupons. The stamp is the used image for state 1 and the expired image otherwise; a reward
	// state of 2 then replaces it with the given image.
	if(fund.getYanse()==2){//判断红包是否使用
		holder.new2016_red_adapter_money.setTextColor(context.getResources().getColor(R.color.gray));
		holder.red_liner.setBackgroundColor(context.getResources().getColor(R.color.gray));
		holder.red_quan_img.setTextColor(context.getResources().getColor(R.color.gray));
		
		if(fund.getState()==1){//判断红包使用完毕
			holder.redoverimg.setBackgroundResource(R.drawable.red_used);
		}else{
			holder.redoverimg.setBackgroundResource(R.drawable.red_timeover);
		}
		holder.red_overline.setVisibility(View.VISIBLE);
			
// getReward_State ( 0:不可赠送，1:可赠送，2:已赠送) 
		if(fund.getReward_State()==2){
			holder.redoverimg.setBackgroundResource(R.drawable.redbag_give);
		};
		
	}else{
		// Only unused coupons with reward state 1 get a visible give button. Its listener is set
		// again on each bind, so it refers to this row's coupon and position.
		if(fund.getReward_State()==1){
			holder.button.setVisibility(View.VISIBLE);
		holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh holder, which shadows the row's holder, only carries the dialog's title
				// and phone field so the button listeners can reach them.
				final ViewHolder holder = new ViewHolder();
				
				 	AlertDialog builder = new AlertDialog.Builder(context).create();
				 	final  View view  = LayoutInflater.from(context).inflate(R.layout.item_zhuangzeng, null);
				 	
				 	final  View viewt  = LayoutInflater.from(context).inflate(R.layout.item_zhuangzeng_title, null);
				 	builder.setCustomTitle(viewt);
				 	holder.title=(TextView) viewt.findViewById(R.id.red_zhuangzeng_title);
				 	holder.title.setText(fund.getR_Title());
					holder.ed=(EditText) view.findViewById(R.id.item_zhuangzheng);
					view.setTag(holder);
				builder.setView(view);
					builder.setButton(DialogInterface.BUTTON_POSITIVE, "是", new
							DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog,int which) 
					{
						// While a request is pending, repeat is false and the tap does nothing.
						// Marking the dialog as not showing first keeps it open through validation
						// errors and the request; DonationReward closes it only on success.
						if(repeat)
						{
							canCloseDialog(dialog, false);
							DonationReward(dialog,position,fund.getReward_User_Id(),holder.ed.getText().toString().trim());
						}
						
					}
				});
					builder.setButton(DialogInterface.BUTTON_NEGATIVE, "否", new
							DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							// Restores the showing flag so the decline tap closes the dialog as
							// usual.
							canCloseDialog(dialog,true);
							
						}
					});
					// Not cancelable, so the dialog can only be left through its two buttons.
					builder.setCancelable(false);
					builder.show();
					// Runs after show(), because the dialog's views and buttons exist only once it
					// has been shown; getButton returns null before that.
					dialogTitleLineColor(builder);
					Button btnPositive = builder.getButton(AlertDialog.BUTTON_POSITIVE );
					Button btnNegative= builder.getButton(AlertDialog.BUTTON_NEGATIVE );
					btnNegative.setTextColor(context.getResources().getColor(R.color.new2016_red));
					btnPositive.setTextColor(context.getResources().getColor(R.color.new2016_red));
		}
		});}
		}
	 
	 // A term of 0 overrides whatever condition text the type branch set, including the blank set
	 // for type 2, so this check must stay after that branch.
	 if(fund.getLoan_trem()==0){
		 holder.new2016_red_adapter_tiaojian1.setText("不限项目期限");
	 }
		return convertView;
	}

	public void setFundList(List<RedListDetail> fundList) {
		this.fundList = fundList;
	}
	/**
	 * Holds the row views for getView. The title and ed fields are filled only in the holder
	 * created for the give dialog.
	 */
	static class ViewHolder{
		TextView new2016_red_adapter_title,red_touzi,title,
		new2016_red_adapter_tiaojian,new2016_red_adapter_tiaojian1,new2016_red_adapter_money,
		new2016_red_adapter_time,fuwen,start_time,get_red_time,red_quan_img
		;
		LinearLayout red_liner;
		EditText  ed;
		RelativeLayout red_overline;
		Button button;
		ImageView redoverimg;
	}
	/**
	 * An empty phone, or one rejected by MatchUtil.isPhoneNum, only shows a toast; repeat stays
	 * true and the dialog stays open for another try. A valid phone is sent with the coupon's
	 * reward user id.
	 */
	private void DonationReward(final DialogInterface dialogInterface,final int position,String redcid,String phone)
	{
		if(phone.equals(""))
			Toast.makeText(context, R.string.null_phone, Toast.LENGTH_SHORT).show();
		else if(!MatchUtil.isPhoneNum(phone))
			Toast.makeText(context, R.string.error_phone, Toast.LENGTH_SHORT).show();
		else
		{
			HttpDatas datas = new HttpDatas("https://api.lending-platform.example/User.aspx");
			datas.putParam("method","DonationReward");
			datas.putParam("Mobile", phone);
			datas.putParam("RewardUserId",redcid );
			// Cleared before sending, so confirm taps are ignored until afterTask runs.
			repeat = false;
			NetUtils.sendRequest(datas, new HttpAsyncTask.TaskCallBack() {
				// Default failure text, which is kept when the response cannot be parsed.
				String mesg="失败";
				@Override
				public int excueHttpResponse(String respondsStr) {
					// If parsing fails before code is read, 0 is returned and afterTask takes the
					// failure branch; a missing msg keeps the default text.
					int code = 0;
					try {
						JSONObject jsonObject = new JSONObject(respondsStr);
						code = jsonObject.getInt("code");
						mesg =  jsonObject.getString("msg");
					}  catch (JSONException e) {
						e.printStackTrace();
					}
					return code;
				}

				@Override
				public void beforeTask() {
					
				}

				@Override
				public void afterTask(int result) {
					// Re-enabled first so the user can retry after any failure.
					repeat = true;
					switch (result) {
					// 2000 is the success code. The coupon at the position captured when the row
					// was bound is removed and the list refreshes, then the showing flag is
					// restored so that dismiss really closes the dialog.
					case 2000:
						MyApplication.showResultToast("赠送成功", context);
						fundList.remove(position);								
						notifyDataSetChanged();
						canCloseDialog(dialogInterface,true);
						dialogInterface.dismiss();
						dialogInterface.cancel();
						break;
					default:
						MyApplication.showResultToast(mesg, context);
						break;
					}
				}
			});
		}
	}
	/**
	 * Writes the private mShowing field that the platform Dialog superclass declares. While it is
	 * false, the dismissal the platform runs after a button press is skipped, so the dialog stays
	 * up; setting it to true lets the dialog close again. Reflection failures are only printed.
	 */
	private void canCloseDialog(DialogInterface dialog, boolean close) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hides the title divider, which is looked up by its platform resource name. Nothing happens
	 * when the current theme has no such view.
	 */
	public static final void dialogTitleLineColor(Dialog dialog)
	{  
	Context context = dialog.getContext();  
	int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
	View divider = dialog.findViewById (divierId);
	if(divider!=null){
		divider.setVisibility (View.GONE);
	}
	}  
}
