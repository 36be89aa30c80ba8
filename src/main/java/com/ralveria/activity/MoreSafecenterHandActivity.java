/*
 * Shows a switch that turns gesture-password protection on or off, plus a row that opens the
 * gesture editor. initView loads the stored "handchoise" flag into the checkbox and attaches both
 * listeners. It runs from onCreate and again on every onResume, so the switch reflects changes
 * made in SetHandpwdActivity. Toggling the switch writes the flag back; turning it on may open
 * SetHandpwdActivity in setup mode. Tapping the row opens it in modify mode, but only while the
 * switch is on.
 */
package com.ralveria.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 手势修改页面
 *
 */
public class MoreSafecenterHandActivity extends BaseActivity {

    private LinearLayout ll_gesture_pwd,ll_tradepwd;
    //    手势是否开启数据
    private CheckBox cbSavedpw;
    //获取sp数据库标记
    SharedPreferences sp;
    private boolean choise = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_safecenterhand);
        initivReabck(this);
        setTitle(this, R.string.handpassword);
        initView();
        getIntentValues();
        setViewValue();
    }

    @Override
    protected void initView() {
        super.initView();

//        获取并判断手势密码是否开启
        cbSavedpw = (CheckBox) findViewById(R.id.xuanze);
        // On the first call the change listener is not attached yet, so restoring the stored state
        // does not trigger it. On later calls from onResume the earlier listener is still
        // attached, and it fires if the stored value differs from the current checked state.
        boolean isChecked = getOrSharedPrefences(this).getBoolean("handchoise", false);
        cbSavedpw.setChecked(isChecked);

        ll_gesture_pwd = (LinearLayout) findViewById(R.id.ll_gesture_pwd2);
        ll_gesture_pwd.setOnClickListener(this);

//        手势开关
        cbSavedpw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences sp = LoginActivity.getOrSharedPrefences(MoreSafecenterHandActivity.this);
                SharedPreferences.Editor editor = sp.edit();
                // Reads the box directly rather than the isChecked argument; both hold the new
                // state.
                if (cbSavedpw.isChecked()) {
                    editor.putBoolean("handchoise", true);
                    ToastUtil.showTest(getApplicationContext(), "手势密码开启");
                    // commit writes synchronously, so the flag is stored before SetHandpwdActivity
                    // may start below.
                    editor.commit();
                    choise = true;
                    int handword = 0;
                    try {

                        handword = sp.getInt("", 0);
                    } catch (Exception e) {
                    }
                    // A result of 0 covers the default, nothing stored and a failed read, and any
                    // of these opens the setup screen in 设置手势 mode. Any nonzero value skips setup.
                    if (handword == 0) {
                        Intent intent = new Intent(MoreSafecenterHandActivity.this, SetHandpwdActivity.class);
                        intent.putExtra("type", "设置手势");
                        intent.putExtra("denglu", "关闭");
                        startActivity(intent);
                    }
                } else {
                    editor.putBoolean("handchoise", false);
                    editor.commit();
                    choise = false;
                }
            }
        });

    }


    @Override
    protected void getIntentValues() {
        super.getIntentValues();

    }

    @Override
    protected void setViewValue() {
        super.setViewValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_gesture_pwd2:
                // While the switch is off, tapping the row does nothing.
                if (cbSavedpw.isChecked()) {
                    intent = new Intent(this, SetHandpwdActivity.class);
                    intent.putExtra("type", "修改手势");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }
}
