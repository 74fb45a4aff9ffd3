/*
 * Collects a four-character verification code across four input boxes and logs in by phone once
 * they are filled. Each box's watcher stores its text in codeMap under the box's view id, and
 * moves focus forward on input or back on deletion. After every change executeLogin joins the
 * stored parts. Only when they total four characters does it call UserApi.loginPhone with the
 * static number set by setPhoneNo. The back image clears the boxes and returns to
 * OtherLoginDialog.
 */
package com.velritec.fgsdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.module.e.eLogin;
import com.velritec.fgsdk.module.user.UserApi;
import com.velritec.fgsdk.module.user.impl.UserListener;
import com.velritec.fgsdk.utils.LibSysUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 验证码登录输入框
 */

public class VerifyLoginDialog extends FGLoginBaseDialog {
    private static final int LAYOUT_ID = R.layout.fg_verify_code_dialog;

    private EditText edit_one;
    private EditText edit_two;
    private EditText edit_three;
    private EditText edit_four;
    /**
     * The joined code must have this length before a login is tried, matching the four boxes.
     */
    private static final int edit_num = 4;
    /**
     * Maps each box's view id to its current text. As a LinkedHashMap it iterates in insertion
     * order (one, two, three, four), which is the order of the code.
     */
    private Map<Integer, String> codeMap;
    private InputMethodManager imm;
    private VerifyLoginDialog vlDialog;
    /**
     * Set by OtherLoginDialog before showDialog and passed to loginPhone with the code. Static, as
     * the registered instance's watchers send the number the code was last sent to.
     */
    private static String phoneNo;

    public VerifyLoginDialog(Activity act, UserListener userListener) {
        super(act, userListener);
    }

    public void setPhoneNo(String phoneNo) {
        VerifyLoginDialog.phoneNo = phoneNo;
    }

    @Override
    public void repeatInitParam(Activity act) {

    }

    /**
     * This runs from every box's afterTextChanged, which comes after onTextChanged has updated
     * codeMap, so it sees the new text. Parts "1", "2", "" and "4" join to "124", which has length
     * 3, so nothing happens. "1", "2", "3", "4" gives "1234" and starts the login. Both paths
     * return null.
     */
    private String executeLogin(Activity act){
        String validCode = getCode();
        if (validCode == null || LibSysUtils.isEmpty(validCode) || validCode.length() != edit_num){
            return null;
        }

        UserApi.loginPhone(eLogin.PHONE, act, getUserListener(), phoneNo, validCode);
        return null;
    }

    /**
     * Each setText("") fires that box's watcher, which blanks its codeMap entry, so the map is
     * emptied too and no login follows.
     */
    private void clearEditText(){
        edit_one.setText("");
        edit_two.setText("");
        edit_three.setText("");
        edit_four.setText("");
    }

    /**
     * Joins the values in map order. With every box empty the result is the empty string.
     */
    private String getCode(){
        String code = "";
        Iterator<Map.Entry<Integer, String>> iterator = codeMap.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer, String> entry = iterator.next();
            code += entry.getValue();
        }

        return code;
    }

    @Override
    protected Dialog createDialog(final Activity act) {
        WindowManager wm = (WindowManager) act.getApplication().getSystemService(Context.WINDOW_SERVICE);
        int width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
        View layout = LayoutInflater.from(act).inflate(LAYOUT_ID, null);
        vlDialog = this;

        // Every key is put with an empty value first, which fixes the iteration order before any
        // watcher writes.
        codeMap = new LinkedHashMap<>();
        edit_one = (EditText) layout.findViewById(R.id.fg_verify_code_one);
        edit_two = (EditText) layout.findViewById(R.id.fg_verify_code_two);
        edit_three = (EditText) layout.findViewById(R.id.fg_verify_code_three);
        edit_four = (EditText) layout.findViewById(R.id.fg_verify_code_four);
        codeMap.put(R.id.fg_verify_code_one, "");
        codeMap.put(R.id.fg_verify_code_two, "");
        codeMap.put(R.id.fg_verify_code_three, "");
        codeMap.put(R.id.fg_verify_code_four, "");
        //设置光标隐藏
        edit_one.setCursorVisible(false);

        imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit_one, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        edit_one.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box keeps focus on box one and blanks its entry, while text moves
                // focus to box two with its cursor hidden. edit_one.getId() equals
                // R.id.fg_verify_code_one because the view was found by that id, so both forms
                // write the same key.
                if (LibSysUtils.isEmpty(s.toString())){
                    edit_one.requestFocus();
                    codeMap.put(edit_one.getId(), "");
                } else {
                    edit_two.requestFocus();
                    //设置光标隐藏
                    edit_two.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_one, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                executeLogin(act);
            }
        });
        edit_two.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same pattern: box one is the previous box and box three the next.
                if (LibSysUtils.isEmpty(s.toString())){
                    edit_one.requestFocus();
                    codeMap.put(edit_two.getId(), "");
                } else {
                    edit_three.requestFocus();
                    edit_three.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_two, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                executeLogin(act);
            }
        });
        edit_three.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (LibSysUtils.isEmpty(s.toString())){
                    edit_two.requestFocus();
                    codeMap.put(edit_three.getId(), "");
                } else {
                    edit_four.requestFocus();
                    edit_four.setCursorVisible(false);
                    codeMap.put(R.id.fg_verify_code_three, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                executeLogin(act);
            }
        });
        edit_four.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The last box has no next box, so input only stores the text.
                if (LibSysUtils.isEmpty(s.toString())){
                    edit_three.requestFocus();
                    codeMap.put(edit_four.getId(), "");
                } else {
                    codeMap.put(R.id.fg_verify_code_four, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                executeLogin(act);
            }
        });

        // back事件
        ImageView backImg = (ImageView) layout.findViewById(R.id.fg_verify_code_back_image);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first empties the boxes and codeMap before the dialog is hidden.
                clearEditText();
                vlDialog.hideDialog();
                // The new OtherLoginDialog reuses the registered Dialog, so the phone field still
                // holds the number last typed.
                new OtherLoginDialog(act, getUserListener())
                        .showDialog();
            }
        });

        Dialog newDialog = new Dialog(act, R.style.fg_loading_dialog);
        // Not cancelable, so the back key cannot close it, and the back image is the exit handled
        // here.
        newDialog.setCancelable(false);
        newDialog.setContentView(layout, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));

        return newDialog;
    }
}
