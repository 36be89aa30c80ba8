/*
 * Lets the user set a trade password once a one-time code has been checked. The user enters and
 * confirms a new password, then asks for a code by SMS or by voice call. Each request posts the
 * user's phone number to the User.aspx endpoint; on code 2000 the returned code is kept in vcode
 * and the tapped button counts down once per second through the shared handler. Submitting runs
 * the password checks again, requires that a code was requested (kai) and that the typed code
 * equals vcode, then sends an Md5Util digest of the new password. On success it records that the
 * user has a trade password and returns to the main screen.
 */
package com.ralveria.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralveria.entity.HttpDatas;
import com.ralveria.utils.JSONUtil;
import com.ralveria.utils.MatchUtil;
import com.ralveria.utils.Md5Util;
import com.ralveria.utils.net.HttpAsyncTask;
import com.ralveria.utils.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  设置交易密码 
 */

public class SetTradepwdActivity extends BaseActivity {
    private Button btSubmit;
    private EditText etOldPwd,etNewPwd,etNewPwdConfirm,etCheckCode;
    private int type;
    /**
     * vcode holds the code from the last successful request and is cleared when the countdown
     * ends. sBtGetCodeText is the label of the button that is counting down, and it is put back at
     * the end. sBtSmsText is the SMS button's label as loaded from the layout.
     */
    private String phone,vcode,sBtGetCodeText,sBtSmsText;
    /**
     * Set once either code button passes varify() and stays true for the rest of the activity's
     * life; submit stops with a prompt while it is false.
     */
    private boolean  kai=false;

    /**
     * These flags are cleared when a request is refused or the countdown completes. Both click
     * paths send a new request only while voice_agree is false.
     */
    boolean sms_agree = false;
    boolean voice_agree= false;
    /**
     * bt_getcode points at whichever of bt_sms or bt_voice was tapped last, and the handler and
     * the afterTask re-enable act on it.
     */
    private Button bt_sms,bt_voice,bt_getcode;
    /**
     * Message codes for the handler: a TIMECHANGE message carries the remaining seconds under
     * "time", and TIMERCOMPLETE resets the code state.
     */
    private static final int TIMECHANGE=200,TIMERCOMPLETE=300;
    /**
     * The single countdown task. A new one replaces it when a code arrives, and it is cleared on
     * completion and in onDestroy.
     */
    private Runnable timerRunnable;
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case TIMECHANGE:
                // The runnable decrements before sending, so a validTime of 60 shows 59 first.
                int time=msg.getData().getInt("time");
                bt_getcode.setText(time + "秒");
                break;
            case TIMERCOMPLETE:
                // Re-enables the button and restores the label saved at click time. Clearing vcode
                // means a code typed after expiry no longer matches at submit.
                bt_getcode.setClickable(true);
                bt_getcode.setEnabled(true);
                setButtonBackgroud(bt_getcode);
                bt_getcode.setText(sBtGetCodeText);
                handler.removeCallbacks(timerRunnable);
                timerRunnable = null;
                vcode = "";
                voice_agree = false;
                sms_agree = false;
                break;

            default:
                break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tradepwd);
        initivReabck(this);
        setTitle(this, R.string.modify_tradepwd);
        // initView must run before any click can arrive, because it attaches the listeners and
        // saves the SMS label.
        initView();
        getIntentValues();
        setViewValue();
    }
    @Override
    public void initView() {
        super.initView();
        etOldPwd = (EditText) findViewById(R.id.et_oldpwd);
        etNewPwd = (EditText) findViewById(R.id.et_newpwd);
        etNewPwdConfirm = (EditText) findViewById(R.id.et_newpwdconfirm);
        btSubmit = (Button) findViewById(R.id.bt_submit);
        btSubmit.setOnClickListener(this);
        bt_sms = (Button) findViewById(R.id.bt_sms);
        bt_sms.setOnClickListener(this);
        // Read before any countdown rewrites the text, so the voice path can restore the SMS label
        // later.
        sBtSmsText = bt_sms.getText().toString();
        bt_voice = (Button) findViewById(R.id.bt_voice);
        bt_voice.setOnClickListener(this);
        etCheckCode=(EditText) findViewById(R.id.et_checkcode);
        // The watcher limits the code field to four characters and strips a trailing space.
        etCheckCode.addTextChangedListener(new captChaTextWatcher());
    }

    @Override
    public void getIntentValues() {
        super.getIntentValues();
    }
    @Override
    public void setViewValue() {
        super.setViewValue();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.bt_submit:
            SetTraderPassword();
            break;
        case R.id.bt_sms: {
                // A code is requested only after the new password passes varify(), so password
                // errors appear before any network call. An outstanding voice request also blocks
                // SMS.
                if (varify() && voice_agree == false) {
                    kai = true;
                    // From here on, the countdown and the re-enable on failure act on the SMS
                    // button.
                    bt_getcode = bt_sms;
                    // Disabled before the request so that repeated taps cannot send again.
                    // afterTask enables it again on any result other than 2000.
                    bt_getcode.setEnabled(false);
                    // The label saved here is what TIMERCOMPLETE restores.
                    sBtGetCodeText = bt_getcode.getText().toString();
                    phone = MyApplication.user.getPhone();
                    if (voice_agree == false) {
                        sms_agree = true;
                        getSmsCaptcha(phone);
                    }
                }
            }
            break;
        case R.id.bt_voice: {
                if (varify()) {
                kai=true;
                bt_getcode=bt_voice;
                bt_getcode.setEnabled(false);
                sBtGetCodeText=bt_getcode.getText().toString();
                phone=MyApplication.user.getPhone();
                if (voice_agree == false) {
                    // Set before sending, so further voice requests are skipped until a refusal or
                    // the countdown end clears it.
                    voice_agree = true;
                    getVoiceCaptcha(phone);
                }
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown so that no further ticks are queued for a destroyed
        // activity.
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable);
            timerRunnable = null;
        }
        super.onDestroy();
    }

    /**
     * Requests a voice-call code for the phone number. If MatchUtil.isPhoneNum rejects the number,
     * nothing is sent; the user sees an empty-number or invalid-number message and the submit
     * button is made unclickable.
     */
    private void getVoiceCaptcha(String phone) {
                        if (MatchUtil.isPhoneNum(phone)) {
                            HttpDatas datas = new HttpDatas(
                                    "https://api.sample-host.example/User.aspx");
                            datas.putParam("method", "GetPhoneVoice");
                            datas.putParam("phoneNum", phone);

                            NetUtils.sendRequest(datas, this,
                                    getString(R.string.requesting),
                                    new HttpAsyncTask.TaskCallBack() {

                                        // Written by excueHttpResponse and read by afterTask and
                                        // the countdown runnable. validTime is the countdown
                                        // length, and each tick takes one from it.
                                        int validTime = 0;
                                        String phoneCode = null;

                                        @Override
                                        public int excueHttpResponse(
                                                String strResponds) {
                                            JSONObject jsonObject = JSONUtil
                                                    .instaceJsonObject(strResponds);
                                            // Stays 0 when the body is not a JSON object, and
                                            // afterTask then handles it in the default branch with
                                            // showResulttoast.
                                            int code = 0;
                                            if (jsonObject != null) {
                                                try {
                                                    code = jsonObject
                                                            .getInt("code");
                                                    // validTime and phoneCode are read only on 2000. A
                                                    // missing field raises JSONException, which leaves
                                                    // code as already read.
                                                    if (code == 2000) {
                                                        validTime = jsonObject
                                                                .getInt("validTime");
                                                        phoneCode = jsonObject
                                                                .getString("phoneCode");
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }

                                            return code;
                                        }

                                        @Override
                                        public void beforeTask() {

                                        }

                                        @Override
                                        public void afterTask(int result) {
                                            // A refused request leaves the button usable again.
                                            if (result != 2000) {
                                                bt_getcode.setEnabled(true);
                                            }
                                            switch (result) {
                                            case 2000:

                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        getString(R.string.send_message),
                                                        Toast.LENGTH_LONG)
                                                        .show();
                                                // The returned code becomes the value that submit
                                                // compares against.
                                                vcode = phoneCode;
                                                // 改变颜色，样式禁止点击
                                                bt_voice.setClickable(false);
                                                 setButtonBackgroud(bt_voice);
                                                // If an SMS countdown is running, it is cancelled
                                                // and the SMS button restored, so that only one
                                                // countdown drives the shared handler.
                                                if (timerRunnable != null) {
                                                    handler.removeCallbacks(timerRunnable);
                                                    timerRunnable = null;
                                                    bt_sms.setClickable(true);
                                                    bt_sms.setEnabled(true);
                                                    bt_sms.setText(sBtSmsText);
                                                }
                                                // On each run, validTime goes down by one, the new
                                                // value is sent as TIMECHANGE, and the runnable
                                                // reposts itself one second later; at zero it sends
                                                // TIMERCOMPLETE. For example, with validTime 3 the
                                                // label reads 2, 1 and 0 at roughly one-second
                                                // steps, and the fourth run, about three seconds in,
                                                // completes.
                                                timerRunnable = new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        if (validTime > 0) {
                                                            validTime--;
                                                            Message msg = handler
                                                                    .obtainMessage();
                                                            msg.what = TIMECHANGE;
                                                            Bundle bundle = new Bundle();
                                                            bundle.putInt(
                                                                    "time",
                                                                    validTime);
                                                            msg.setData(bundle);
                                                            msg.sendToTarget();
                                                            handler.postDelayed(
                                                                    timerRunnable,
                                                                    1000);
                                                        } else {
                                                            handler.sendEmptyMessage(TIMERCOMPLETE);
                                                        }
                                                    }
                                                };
                                                // The first tick runs right away, so the label
                                                // changes without a one-second wait.
                                                handler.post(timerRunnable);
                                                break;

                                            case 3003:
                                               // Refusals clear voice_agree so that the user can
                                               // request again.
                                               voice_agree = false;
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        getString(R.string.getCaptcha_too_many),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                break;
                                            case 3014:
                                               voice_agree = false;
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        getString(R.string.getCaptcha_frequently),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                break;
                                            case 4040:
                                               voice_agree = false;
                                                Toast.makeText(
                                                        getApplicationContext(),
                                                        getString(R.string.getCaptcha_frequently),
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                break;
                                            // Any other code, including the 0 that comes from an
                                            // unparsable response, is passed to showResulttoast.
                                            default:
                                                voice_agree = false;
                                                showResulttoast(result,SetTradepwdActivity.this);
                                                break;
                                            }

                                        }
                                    });
                        } else {

                            if ("".equals(phone)) {
                                Toast.makeText(this, R.string.null_phone,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.error_phone,
                                        Toast.LENGTH_SHORT).show();
                            }
                            btSubmit.setClickable(false);
                            setButtonBackgroud(btSubmit);
                        }
    }

    /**
     * Same flow as the voice request, but with method GetPhoneCode. It has no separate 4040
     * branch, so that code reaches showResulttoast.
     */
    private void getSmsCaptcha(String phone) {
        if (MatchUtil.isPhoneNum(phone)) {
            HttpDatas datas = new HttpDatas(
                    "https://api.sample-host.example/User.aspx");
            datas.putParam("method", "GetPhoneCode");
            datas.putParam("phoneNum", phone);

            NetUtils.sendRequest(datas,this,
                    getString(R.string.requesting),
                    new HttpAsyncTask.TaskCallBack() {

                        int validTime = 0;
                        String phoneCode = null;

                        @Override
                        public int excueHttpResponse(String strResponds) {
                            JSONObject jsonObject = JSONUtil.instaceJsonObject(strResponds);
                            int code = 0;
                            if (jsonObject != null) {
                                try {
                                    // Codes other than 2000 leave validTime and phoneCode at 0 and
                                    // null.
                                    code = jsonObject.getInt("code");
                                    if (code == 2000) {
                                        validTime = jsonObject.getInt("validTime");
                                        phoneCode = jsonObject.getString("phoneCode");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            return code;
                        }

                        @Override
                        public void beforeTask() {

                        }

                        @Override
                        public void afterTask(int result) {
                            // A refused request leaves the button usable again.
                            if (result != 2000) {
                                bt_getcode.setEnabled(true);
                            }
                            switch (result) {
                                case 2000:
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.send_message),
                                            Toast.LENGTH_LONG).show();
                                     // The SMS code becomes the value that submit compares
                                     // against.
                                     vcode = phoneCode;
                                    bt_sms.setClickable(false);
                                     setButtonBackgroud(bt_sms);
                                    // Cancels a running countdown before starting this one.
                                    if (timerRunnable != null) {
                                        handler.removeCallbacks(timerRunnable);
                                        timerRunnable = null;
                                    }
                                    // Ticks the same way as the voice countdown. For example, with
                                    // validTime 60 the label starts at 59 and reaches 0 after
                                    // about 59 seconds, and the next run completes.
                                    timerRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            if (validTime > 0) {
                                                validTime--;
                                                Message msg = handler
                                                        .obtainMessage();
                                                msg.what = TIMECHANGE;
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("time",
                                                        validTime);
                                                msg.setData(bundle);
                                                msg.sendToTarget();
                                                handler.postDelayed(
                                                        timerRunnable,
                                                        1000);
                                            } else {
                                                handler.sendEmptyMessage(TIMERCOMPLETE);
                                            }
                                        }
                                    };
                                    handler.post(timerRunnable);
                                    break;
                                case 3003:
                                    // A refusal clears sms_agree.
                                    sms_agree = false;
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.getCaptcha_too_many),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 3014:
                                    sms_agree = false;
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.getCaptcha_frequently),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    sms_agree = false;
                                    showResulttoast(result,SetTradepwdActivity.this);
                                    break;
                            }

                        }
                    });
        } else {

            // When the number fails the check, an empty string gets its own message; any other
            // value gets the invalid-number message.
            if ("".equals(phone)) {
                Toast.makeText(this, R.string.null_phone,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.error_phone,
                        Toast.LENGTH_SHORT).show();
            }
            btSubmit.setClickable(false);
            setButtonBackgroud(btSubmit);
        }
    }

    /**
     * Checks the new-password fields in order and shows a toast for the first failure: empty,
     * rejected by MatchUtil.isLicitPassword, length outside 6 to 20, or different from the
     * confirmation. It returns true only when every check passes; for example, "abc12" fails on
     * length if isLicitPassword accepts it.
     */
    private boolean varify(){
        boolean flag=false;

        // Both values are trimmed, so spaces at either end affect neither the length test nor the
        // comparison.
        String newPwd=etNewPwd.getText().toString().trim();
        String newPwdConfirm=etNewPwdConfirm.getText().toString().trim();
        // 检查新密码
        if (newPwd.equals("")) {
            Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
        }else if (!MatchUtil.isLicitPassword(newPwd)) {
            Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
        }else if(newPwd.length()<6||newPwd.length()>20){
            Toast.makeText(this, getString(R.string.update_newpwd_length),
                    Toast.LENGTH_SHORT).show();
        }else if (!newPwd.equals(newPwdConfirm)) {
            Toast.makeText(this, getString(R.string.update_newpwdcomfirm), Toast.LENGTH_SHORT).show();
        }else{
            flag=true;
        }
        return flag;

    }


    /**
     * Validates the input, then sends the new password. Because varify() has already passed, the
     * password tests in the chain below cannot fail, and only the kai check and the code check can
     * stop the request.
     */
    private void SetTraderPassword() {
        if(!varify()){
            return;
        }
        String newPwd=etNewPwd.getText().toString().trim();
        String newPwdConfirm=etNewPwdConfirm.getText().toString().trim();
        // 检查新密码
        if(!kai){
            Toast.makeText(getApplicationContext(), "请获取验证码", Toast.LENGTH_SHORT).show();
        }else if (newPwd.equals("")) {
            Toast.makeText(this, getString(R.string.update_newpwd), Toast.LENGTH_SHORT).show();
        }else if (!MatchUtil.isLicitPassword(newPwd)) {
            Toast.makeText(this, R.string.error_password, Toast.LENGTH_SHORT).show();
        }else if(newPwd.length()<6||newPwd.length()>20){
            Toast.makeText(this, getString(R.string.update_newpwd_length),
                    Toast.LENGTH_SHORT).show();
        }else if (!newPwd.equals(newPwdConfirm)) {
            Toast.makeText(this, getString(R.string.update_newpwdcomfirm), Toast.LENGTH_SHORT).show();
        }else{
            String verification_code = etCheckCode.getText().toString().trim();
            // An empty code is rejected before it is compared.
            if(verification_code.length()==0)
            {
                Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            }
            else{
                try{
                    // The typed code must equal vcode exactly. vcode is cleared when the countdown
                    // ends, so a code entered after that fails here.
                    if(verification_code.equals(vcode))
                    {

                    }
                    else{
                        Toast.makeText(getApplicationContext(), "验证码不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch(Exception e){
                    Toast.makeText(getApplicationContext(), "获取过于频繁，稍后再获取", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is sent as the Md5Util digest of the trimmed new password, together
                // with isEncrypt set to "true".
                HttpDatas datas=new HttpDatas("https://api.sample-host.example/User.aspx");
                datas.putParam("method", "SetTraderPassword");
                datas.putParam("password", Md5Util.md5Diagest(newPwd, 16));
                datas.putParam("isEncrypt", "true");

                NetUtils.sendRequest(datas, this,
                        getString(R.string.requesting),new HttpAsyncTask.TaskCallBack() {
                    // Becomes true only when the response parses and its code is 2000.
                    boolean isSuccess=false;
                    @Override
                    public int excueHttpResponse(String respondsStr) {
                        // Stays 0 if the body is not JSON, which sends afterTask to
                        // showResulttoast.
                        int restult=0;// 定义状态变量

                        try {
                            restult=new JSONObject(respondsStr).getInt("code");
                            if(restult==2000){
                                isSuccess=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return restult;
                    }

                    @Override
                    public void beforeTask() {

                    }

                    @Override
                    public void afterTask(int result) {
                        switch (result) {
                            case 2000:
                                if(isSuccess){
                                    Toast.makeText(getApplicationContext(), getString(R.string.modify_tradepwd)+getString(R.string.succes), Toast.LENGTH_SHORT).show();
                                    // Records locally that the trade password is set, stores 3 in
                                    // the application's mainActivitySelectPage for MainActivity,
                                    // then opens it and finishes this screen.
                                    MyApplication.user.setIsTransferPwd(1);
                                    ((MyApplication)getApplication()).mainActivitySelectPage=3;
                                    Intent intent = new Intent(SetTradepwdActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    Toast.makeText(getApplicationContext(), getString(R.string.modify_tradepwd)+getString(R.string.fail), Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 5000:
                                Toast.makeText(getApplicationContext(), getString(R.string.modify_tradepwd)+getString(R.string.fail), Toast.LENGTH_SHORT).show();
                                break;
                            case 4032:
                                Toast.makeText(getApplicationContext(), getString(R.string.TracePwdAndNewPwdError), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                showResulttoast(result,SetTradepwdActivity.this);
                                break;
                        }

                    }
                });
            }
        }
    }

    private void setButtonBackgroud(Button button) {
    }
    /**
     * Keeps the code field to at most four characters with no trailing space by deleting the last
     * character after each change. When exactly four characters are present, it re-reads the
     * stored phone number and warns if it is empty or invalid.
     */
    class captChaTextWatcher implements TextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            int length=s.length();
            // Typing "12 " drops the space, leaving "12". A fifth character is removed, so "12345"
            // becomes "1234".
            if(length>0&&s.charAt(length-1)==' ')
            {
                s.delete(length-1, length);
            }else if(length>4)
            {
                s.delete(length-1, length);
            }else if(length==4){
                phone=MyApplication.user.getPhone();
                if(MatchUtil.isPhoneNum(phone)==false){
                    if("".equals(phone)){
                        Toast.makeText(getApplicationContext(), R.string.null_phone,
                                Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getApplicationContext(), R.string.error_phone,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
