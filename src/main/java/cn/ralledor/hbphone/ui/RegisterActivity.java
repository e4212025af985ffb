/*
 * Registers an account in two steps shown as two panels: step one collects a phone number and a
 * password and calls RegisterServer.register, and step two takes the six-digit SMS code and calls
 * verifyCheckCode. Results of the server calls come back through a RegisterCallback built with
 * this activity. When the starting intent already carries a valid mobile number and a userId,
 * initData sends a code and goes straight to step two.
 */
package cn.ralledor.hbphone.ui;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.hbphone.MyApplication;
import cn.ralledor.hbphone.R;
import cn.ralledor.hbphone.server.LoginServer;
import cn.ralledor.hbphone.server.RegisterServer;
import cn.ralledor.hbphone.util.InputValidator2;
import cn.ralledor.hbphone.view.LoadingDialog;

import com.ta.annotation.TAInject;

/**
 * 类的描述（此类的主要功能） 描述： 注册账号
 */
public class RegisterActivity extends BaseActivity {
    /**
     * Comes from the intent or from the step-one form; sendCheckCode, the step-two text and
     * verifyCheckCode all use it.
     */
    String phone;


    String password;

    /**
     * Countdown value, set to 120 each time a code is sent and shown through register_time_count.
     */
    int timeCount;


    @TAInject
    private Button btn_commit;
    @TAInject
    private Button btn_register;

    @TAInject
    private EditText et_phone_num;


    @TAInject
    private EditText et_password;

    @TAInject
    private EditText et_repassword;

    @TAInject
    private TextView tv_phone_num;

    @TAInject
    private LinearLayout ll_register_one;

    @TAInject
    private LinearLayout ll_register_two;

    @TAInject
    EditText et_check_code;

    @TAInject
    Button btn_get_code;

    @TAInject
    TextView tv_time_count;



    private LoginServer loginServer;

    LoadingDialog mProgressDialog;

    /**
     * Taken from the intent; verifyCheckCode sends it together with phone and code.
     */
    String userId;

    /**
     * Results of register, sendCheckCode and verifyCheckCode go to RegisterCallback, which holds
     * this activity.
     */
    private RegisterServer server = new RegisterServer(new RegisterCallback(this));

    /**
     * Tips are shown as the title bar text, with the back and home icons.
     */
    private void showTip(String message) {
        setTitleBar(message, R.drawable.title_left_back, R.drawable.title_right_home);
    }

    final void startCountdown() {
        // 重新计算倒计时
        btn_get_code.setEnabled(false);
        btn_get_code.setClickable(false);
        btn_get_code.setBackgroundColor(getResources().getColor(
                R.color.bse));
        timeCount = 120;
        // phone must already be set, from the intent or from the form, before a code is sent.
        server.sendCheckCode(phone);
        String textformat = getString(R.string.register_time_count);
        // register_time_count is a format string taking timeCount; the result is rendered as HTML.
        tv_time_count.setText(Html.fromHtml(String.format(textformat,
                timeCount)));
        btn_get_code.setTextColor(getResources().getColor(R.color.code_button_wait_text));
    }

    @Override
    public final void initData() {
        showTip(getString(R.string.register_title_one));
        loginServer = new LoginServer();
        // Only the step-one panel is visible at the start.
        ll_register_one.setVisibility(View.VISIBLE);
        ll_register_two.setVisibility(View.GONE);
        mProgressDialog = new LoadingDialog(this, loginServer);
        // 获取传入的登录信息

        Intent it=getIntent();
        phone=it.getStringExtra("phone");
        userId=it.getStringExtra("userId");
        password=it.getStringExtra("password");
        // 已有手机号和用户ID时直接进入校验码输入
        if (InputValidator2.isMobile(phone)&&userId!=null) {
            startCountdown();
            showCodeSent();
        }

    }

    /**
     * 显示校验码已发送，并跳转到输入界面
     */
    public final void showCodeSent() {
        showTip(getString(R.string.register_title_two));
        // The phone number is formatted into HTML with two font colors, so the number stands out
        // from the text around it.
        tv_phone_num
                .setText(Html
                        .fromHtml(String
                                .format("<html><body><font color=\"#27292b\">畅途出行平台已经向您的手机</font> <font color=\"#E73716\">%1$s</font><font color=\"#27292b\">发送了校验码短信,请注意查收！</font></body></html>",
                                        phone)));
        ll_register_one.setVisibility(View.GONE);
        ll_register_two.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListenerAction(View v) {
        String code;
        switch (v.getId()) {
            case R.id.btn_commit://第一步
                 phone = et_phone_num.getText().toString();
                password = et_password.getText().toString();
                String repassword = et_repassword.getText().toString();

                // The checks run in order: empty phone, spaces, mobile format, empty password,
                // spaces, length 6 to 20, empty repeat, mismatch; the first failure posts a
                // message and stops, e.g. a 5-character password is cleared and refocused.
                int len = password.length();
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.postMessage("请输入手机号码");
                    et_phone_num.requestFocus();
                    return;
                }
                if (InputValidator2.containsSpace(phone)) {
                    MyApplication.postMessage("手机号不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }

                if (!InputValidator2.isMobile(phone)) {
                    MyApplication.postMessage("手机号码不正确");
                    et_phone_num.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    MyApplication.postMessage("请设置登录密码");
                    et_password.requestFocus();
                    return;
                }
                if (InputValidator2.containsSpace(password)) {
                    MyApplication.postMessage("密码不可以包含空格,请重新填写");
                    et_password.setFocusable(true);
                    return;
                }
                if (len < 6 || len > 20) {
                    MyApplication.postMessage("密码长度应为6~20个字符");
                    et_password.setText("");
                    et_password.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(repassword)) {
                    MyApplication.postMessage("请再次输入密码");
                    et_repassword.requestFocus();
                    return;
                }
                if (!password.equals(repassword)) {
                    MyApplication.postMessage("两次密码输入不一致");
                    et_repassword.setText("");
                    et_repassword.requestFocus();
                    return;
                }


                // The client id from MyApplication goes in as the third argument of register.
                code = MyApplication.getClientId();
                server.register(phone, password ,code);

                break;

            case R.id.btn_get_code:
                startCountdown();
                break;


            case R.id.btn_register:
                code = et_check_code.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    MyApplication.postMessage("请输入短信校验码");
                    return;
                }

                if (InputValidator2.containsSpace(code)) {
                    MyApplication.postMessage("校验码不可以包含空格,请重新填写");
                    et_check_code.setFocusable(true);
                    return;
                }

                // Only exactly six digits pass; "12345" and "12345a" both fail.
                if (!code.matches("^\\d{6}$")) {
                    MyApplication.postMessage("校验码输入不正确");
                    return;
                }

                server.verifyCheckCode(userId,phone,code);
                // The field is cleared after sending, so a retry needs the code typed in again.
                et_check_code.setText("");

                break;
        }
    }
}
