/*
 * Shows a phone-number dialog that requests a login verification code and, when the server
 * accepts, passes that number on to VerifyLoginDialog. createDialog builds the view, wires the
 * clear, back, close and send controls, and forces the soft keyboard up. repeatInitParam repeats
 * the keyboard step when the registered instance is shown again. Sending checks the number
 * locally, then sendValidCode posts a signed JSON request and handles the reply in a callback. The
 * back and verify transitions both pass on getUserListener().
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.module.e.Constants;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.bean.RetRecord;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibDataUtils;
import com.velritec.fgsdk.utils.LibHttpUtils;
import com.velritec.fgsdk.utils.LibMD5Utils;
import com.velritec.fgsdk.utils.LibMessageUtils;
import com.velritec.fgsdk.utils.LibVerifyUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其它登录方式弹窗
 */
public class OtherLoginDialog extends FGLoginBaseDialog {
    private static final int LAYOUT_ID = R.layout.fg_other_login_dialog;

    /**
     * Phone input: it is read on send and emptied by the clear icon, and its window token is used
     * to hide the keyboard on back.
     */
    private EditText phone_et;
    private ImageView phone_edit_clear_image;
    private List<String> mList;
    private InputMethodManager imm;
    /**
     * Always this instance, so the anonymous listeners can call the dialog methods by name.
     */
    private OtherLoginDialog olDialog;

    public OtherLoginDialog(Activity act, UserListener userListener) {
        super(act, userListener);
    }

    private void initSpinner(Activity act, View view) {
        mList = new ArrayList<>();
        mList.add("+86");
        mList.add("+1");
        mList.add("+44");
        TextView spinner = view.findViewById(R.id.fg_other_dialog_phone_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, R.layout.fg_simple_spinner_item, mList);
    }

    @Override
    protected Dialog createDialog(final Activity act) {
        WindowManager wm = (WindowManager) act.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Dialog width is 80% of the display width, truncated to an int: a 1080 px wide screen
        // gives 864 px.
        int width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        View layout = LayoutInflater.from(act).inflate(LAYOUT_ID, null);
        olDialog = this;
        phone_et = (EditText) layout.findViewById(R.id.fg_other_dialog_phone_edit);
        // This watcher reads phone_edit_clear_image, which is assigned further down this method,
        // so it relies on no text change happening before that assignment.
        phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field holds text. INVISIBLE keeps its space
                // in the layout, so the field does not shift.
                if (s.length() == 0) {
                    phone_edit_clear_image.setVisibility(View.INVISIBLE);
                } else {
                    phone_edit_clear_image.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        Button send_btn = (Button) layout.findViewById(R.id.fg_other_dialog_send_code_btn);
        // 发送验证码事件
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed, so spaces around it do not fail the format check. An
                // invalid number shows a message and sends nothing.
                String phoneNo = phone_et.getText().toString().trim();
                if (LibVerifyUtils.isMobileNO(phoneNo))
                    sendValidCode(act, phoneNo);
                else
                    LibMessageUtils.showDialogMessage(act, "请输入正确格式的手机号");
            }
        });

        // back事件
        ImageView backImg = (ImageView) layout.findViewById(R.id.fg_other_back_main_text);
        backImg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog goes, and then MainLoginDialog opens
                // with the same listener.
                imm.hideSoftInputFromWindow(phone_et.getWindowToken(), 0);
                olDialog.hideDialog();
                new MainLoginDialog(act, getUserListener())
                        .showDialog();
            }
        });

        // close事件
        ImageView closeImg = (ImageView) layout.findViewById(R.id.fg_other_close_image);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close ends the flow through dismissDialog, unlike back, which hides this dialog
                // and opens another one.
                dismissDialog();
            }
        });

        phone_edit_clear_image = (ImageView) layout.findViewById(R.id.fg_phone_no_edit_clear_img);
        phone_edit_clear_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher above, which hides the icon as well.
                phone_et.setText("");
                phone_edit_clear_image.setVisibility(View.INVISIBLE);
            }
        });

        Dialog newDialog = new Dialog(act, R.style.fg_loading_dialog);
        // Not cancelable, so the back key and outside taps do not close it, which leaves the
        // on-screen images and a successful send as the ways out.
        newDialog.setCancelable(false);
        newDialog.setContentView(layout, new LinearLayout.LayoutParams(width,ViewGroup.LayoutParams.MATCH_PARENT));
        return newDialog;
    }

    @Override
    public void repeatInitParam(Activity act) {
        // Gets the input manager again and re-shows the keyboard for the phone field of the
        // registered instance, whose Dialog this one reuses, as createDialog does.
        phone_et = ((OtherLoginDialog) FGDialogManagerUtils.getDialog(getClass().getName())).phone_et;
        imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone_et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 点击发送验证码事件
     */
    public void sendValidCode(final Activity act, final String phoneNo){
        // The body carries the phone, the current user's name and token, the app and channel ids
        // from config, and the current time in milliseconds.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("regtime", System.currentTimeMillis());
            jsonObject.put("sdkappid", FGSDKApi.getConfig("SDK_APP_ID"));
            jsonObject.put("channel_id", FGSDKApi.getConfig("CHANNEL_ID"));
            jsonObject.put("phone", phoneNo);
            jsonObject.put("username", UserApi.getUsername());
            jsonObject.put("token", UserApi.getApi_token());
            // The signature is an MD5 of the built sign string plus "&key=" and the app key. sign
            // is put in only afterwards, so it is not part of what it signs.
            String signStr = LibMD5Utils.getMD5(LibMD5Utils.buildSignStr(jsonObject) + "&key=" + FGSDKApi.getConfig("FG_APP_KEY"));
            jsonObject.put("sign", signStr);
            LibHttpUtils.httpPostResponse(Constants.DOMAIN_URL + "/api/appsdk/logincode", jsonObject.toString(), new LibHttpUtils.OnRequestListener() {
                @Override
                public void beforeRequest(Object tag) {
                }

                @Override
                public void afterRequestFailed(RetRecord retRecord) {

                }

                @Override
                public void afterRequestSuccess(Response response) {
                    // Only an HTTP 200 response is read here; another status is a failure.
                    if (response != null && response.code() == 200){
                        try {
                            // string() reads the whole body, and an IOException while reading
                            // shows the network message instead.
                            String bodyStr = response.body().string();
                            Log.i("FGSDK", "sendValidCode body str : " + bodyStr);
                            RetRecord retRecord = LibDataUtils.JsonStr2RetRecord(bodyStr);
                            if (retRecord != null){
                                // errno 1001 is the only reply treated as a sent code. The number
                                // is given to the new VerifyLoginDialog before it is shown, and
                                // this dialog is dismissed. A null record or any other errno falls
                                // through to the failure message.
                                if(retRecord.getErrno() == 1001){
                                    final VerifyLoginDialog vl = new VerifyLoginDialog(act, getUserListener());
                                    vl.setPhoneNo(phoneNo);
                                    olDialog.dismissDialog();
                                    vl.showDialog();
                                    return;
                                }
                            }
                            LibMessageUtils.showDialogMessage(act, "验证码发送失败，请稍后再试");
                        } catch (IOException e) {
                            e.printStackTrace();
                            LibMessageUtils.showDialogMessage(act, "网络异常，请稍后再试");
                        }
                    } else {
                        LibMessageUtils.showDialogMessage(act, "验证码发送失败，请稍后再试");
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and no message reaches the user.
            e.printStackTrace();
        }
    }
}
