/*
 * Shows the user's invite code and a QR code for their invite link, and lets them copy or share
 * that link. Each resume measures the screen and sends the promoter-info request. On a success
 * code of 2000, the callback stores the link and shows the promo code. It then builds the QR code,
 * with the user's saved avatar, rounded, drawn in its centre when the file decodes. The copy and
 * share buttons both read the `link` field, which stays null until one request has succeeded.
 */
package com.ralveria.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.FileUitls;
import com.ralveria.utils.StringUtils;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends BaseActivity {

	private Button bt_copy;
	private Button bt_share;
	private TextView tv_invite_code;
	private ImageView  iv_code;
	/**
	 * Written only by the success branch of the promoter-info callback; read by the copy and share
	 * clicks.
	 */
	private String link;
	/**
	 * Assigned before the request is sent, so it is always set by the time the callback sizes the
	 * QR code.
	 */
	DisplayMetrics  displayMetrics;
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		initivReabck(this);
		setTitle(this, R.string.invite_friends);
		initView();
		getIntentValues();
		
	}
	@Override
	public void initView() {
		super.initView();
		tv_invite_code= (TextView) findViewById(R.id.tv_invite_code);
		bt_copy = (Button) findViewById(R.id.bt_copy);
		bt_copy.setOnClickListener(this);  
		bt_share = (Button) findViewById(R.id.bt_share);
		bt_share.setOnClickListener(this);
		findViewById(R.id.bt_friends_statistical).setOnClickListener(this);
		iv_code =(ImageView) findViewById(R.id.iv_code);
	}
	@Override
	public void getIntentValues() {
		super.getIntentValues();
	}
	@Override
	public void setViewValue() {
		super.setViewValue();
		displayMetrics = FileUitls.doGetDisplayMetrics(getWindowManager());
		GetPromoterInfor();
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // Runs on every resume, so the promoter info is fetched again each time this screen comes
		 // back to the front.
		 setViewValue();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		   case R.id.bt_copy:
			   	ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(link);
				Toast.makeText(InviteFriendsActivity.this, "已复制邀请链接", Toast.LENGTH_SHORT).show();
		   		break;
		   case R.id.bt_friends_statistical:
			   startActivity(new Intent(this, FriendsStatisticalActivity.class));
			   break;
		   case R.id.bt_share:
			   	ShareSDK.initSDK(this);
			   	 OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize(); 
				oks.setNotification(R.drawable.icon, getString(R.string.app_name));
				oks.setTitle(getString(R.string.app_name));  
				oks.setTitleUrl(link); 
				oks.setText("新发现一个投资平台，还不错，别说我没告诉你！新技能get√");  
			      // Writes the app icon to external storage only when the file is missing; later
			      // shares reuse the saved file as the local image path.
			      Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon);
			      String imagefilePath=FileUitls.getSDCardPath() + "/" +"OrongImages/user";
					File file=new File(imagefilePath+"/icon.png");
					if(!file.exists()){
						FileUitls.saveData(bitmap, imagefilePath+"/", "icon.png");
						file=new File(imagefilePath +"/icon.png");
					}
					
				oks.setImagePath(imagefilePath +"/icon.png");
				oks.setUrl(link);
				oks.setSite(getString(R.string.app_name));  
				oks.setSiteUrl("https://wap.invest.example");
				oks.setImageUrl("https://api.invest.example/icon.png");
				oks.show(this);
		   	   break;
	   }
	}
	
  private void GetPromoterInfor() {	
        HttpDatas datas = new HttpDatas("https://api.invest.example/User.aspx");
		datas.putParam("method", "GetPromoterInfor");
		NetUtils.sendRequest(datas, this, getString(R.string.requesting), new HttpAsyncTask.TaskCallBack() {
			// Fields of the callback that carry the parsed values from the response step to the UI
			// step.
			String url ;
			String promoCode;
			@Override
			public int excueHttpResponse(String respondsStr) {
				// Stays 0 if the response is not JSON or has no code, so afterTask falls through
				// to the error toast.
				int code=0;
				try {
					JSONObject jsonObject = new JSONObject(respondsStr);
					code = jsonObject.getInt("code");

					if (code == 2000) {
						url=jsonObject.getString("url");
						promoCode=jsonObject.getString("promoCode");
					}

				
				} catch (JSONException e) {
					e.printStackTrace();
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
					link="https://"+url.replace("https://", "");
					tv_invite_code.setText(promoCode);
					String imagename = MyApplication.user.getPicture();
					Bitmap bitmap = null;
					Bitmap  logomap =null;
					if (!StringUtils.isEmpty(imagename)) {
						// The substring starts at the last separator and keeps it, so
						// "img/u/p.png" becomes "/p.png" before it is appended to the local
						// user-image folder.
						if (imagename.indexOf(File.separator) != -1) {
							imagename = imagename.substring(
									imagename.lastIndexOf(File.separator),
									imagename.length());
						}
						String imagefilename = FileUitls.getSDCardPath()
								+ "/" + "OrongImages/user" + "/"
								+ imagename;
						bitmap = FileUitls.getBitmapfromFile(imagefilename);
					}
					
					// The logo is used only if the avatar file existed and decoded; otherwise the
					// plain QR code is shown.
					if (bitmap != null) {
						logomap=getRoundedBitmap(bitmap);
					}
					// Side is half the screen width plus 20 px, so a 1080 px wide screen gives a
					// 560 x 560 code.
					Bitmap bitmapqrcode = encodeQRAsBitmap(String.valueOf(link), logomap, displayMetrics.widthPixels/2+20, displayMetrics.widthPixels/2+20);
					iv_code.setImageBitmap(bitmapqrcode);
					
					break;
				default:
					showResulttoast(result, InviteFriendsActivity.this);
					break;
				}
				
			}
		});

	}
	@SuppressWarnings("deprecation")
	private Bitmap encodeQRAsBitmap(String encodeStr, Bitmap logomap, int qrWidth, int qrHeight) {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
	    // The highest error-correction level keeps the code readable while the centre is covered
	    // by the logo.
	    hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
	    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
	    BitMatrix result = null; 
	    int w = qrWidth; 
	    int h = qrHeight; 
	    try {   
	        result = new MultiFormatWriter().encode(encodeStr,   
	                BarcodeFormat.QR_CODE, w, h, hints);   
	        // The writer may return a matrix of other dimensions, so w and h are reread to keep
	        // the pixel array in step with it.
	        w = result.getWidth();   
	        h = result.getHeight();   
	    } catch (WriterException e) {   
	        e.printStackTrace();   
	    }  
	       // Row-major fill at index y * w + x, with set modules black and the rest white.
	       int[] pixels = new int[w * h];   
	       for (int y = 0; y < h; y++) {   
	           int offset = y * w;   
	           for (int x = 0; x < w; x++) {   
	               pixels[offset + x] = result.get(x, y) ?  Color.BLACK : Color.WHITE;
	           }   
	       }        
	 
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		if (logomap != null) {
			// scale the logo to 60x60 and draw it in the centre of the code
			int width = logomap.getWidth();
			int height = logomap.getHeight();
			// Separate factors stretch any logo to exactly 60 x 60 px; for example, 120 x 90 gives
			// sx 0.5 and sy about 0.667.
			float sx = (float) 60 / width;
			float sy = (float) 60 / height;
			Matrix matrix = new Matrix();
			matrix.postScale(sx, sy);
			Bitmap bit = Bitmap.createBitmap(logomap, 0, 0, width, height,
					matrix, true);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			// Centres the logo; on a 560 px code the offset is (560 - 60) / 2 = 250 on each axis.
			canvas.drawBitmap(bit, (bitmap.getWidth() - bit.getWidth()) / 2,
					(bitmap.getHeight() - bit.getHeight()) / 2, paint);
		}
		return bitmap;
	}
	/**
	 * Returns null for a null source. Otherwise it paints an opaque rounded rectangle with a
	 * corner radius of 15 px, then draws the source with SRC_IN so only pixels inside that shape
	 * survive, leaving the corners transparent.
	 */
	private Bitmap getRoundedBitmap(Bitmap source) {
		Bitmap bgBitmap = null;
		if (source == null) {
			return bgBitmap;
		}
	      bgBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
	              Bitmap.Config.ARGB_8888);
	      Canvas mCanvas = new Canvas(bgBitmap);
	      if (mCanvas == null) {
	          return bgBitmap;
	      }
	      Paint mPaint = new Paint();
	      Rect mRect = new Rect(0, 0, source.getWidth(), source.getHeight());
	      RectF mRectF = new RectF(mRect);
	      float roundPx = 15;
	      mPaint.setAntiAlias(true);
	      mCanvas.drawRoundRect(mRectF, roundPx, roundPx, mPaint);
	      mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	      mCanvas.drawBitmap(source, mRect, mRect, mPaint);
		return bgBitmap;
	}
	
}
