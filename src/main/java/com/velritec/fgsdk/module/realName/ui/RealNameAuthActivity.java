/*
 * Shows a real-name form with a name field and an ID number field. onCreate sets the layout, calls
 * FGSDKApi.onCreate(this), and then initView sizes the form to 85% of the screen width and wires
 * the close and submit buttons. Submitting trims both inputs and checks the name with
 * LibVerifyUtils.verifyName, then the ID with validate_effective. It stops with a toast at the
 * first check that fails, and otherwise passes this activity, the name, and the ID to
 * FGSDKApi.realNameAuth. The remaining lifecycle overrides only call their super methods.
 */
package com.velritec.fgsdk.module.realName.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velritec.fgsdk.R;
import com.velritec.fgsdk.api.FGSDKApi;
import com.velritec.fgsdk.utils.LibVerifyUtils;

public class RealNameAuthActivity extends Activity {

    /**
     * Both fields stay null until initView runs, and validValue reads them, so submit only works
     * after onCreate has set up the view.
     */
    private EditText realname_edit;//姓名输入框
    private EditText idcard_edit;//身份证号输入框

    /**初始化页面布局**/
    private void initView(){
        LinearLayout layout_bg = (LinearLayout)findViewById(R.id.fg_realname_bind_layout);//布局背景
        ViewGroup.LayoutParams lp = layout_bg.getLayoutParams();

        WindowManager wm = (WindowManager)getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The width is taken from the display, not the parent, so on a 1080-pixel-wide screen the
        // form becomes (int)(1080 * 0.85) = 918 pixels wide; the height keeps its layout value.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.85);
        // Writing the params back is what applies the new width to the view.
        layout_bg.setLayoutParams(lp);

        realname_edit = (EditText) findViewById(R.id.fg_realname_edit);
        idcard_edit = (EditText)findViewById(R.id.fg_idcard_edit);

        ((ImageView)findViewById(R.id.fg_close_button))
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing just finishes the activity; no result is set and no callback is made.
                RealNameAuthActivity.this.finish();
            }
        });
        ((Button)findViewById(R.id.fg_bind_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validValue();
            }
        });
    }

    private void validValue(){
        // Inputs are trimmed first, so leading or trailing spaces are not held against the name or
        // the ID.
        String name = realname_edit.getText().toString().trim();
        if(!LibVerifyUtils.verifyName(name)){
            Toast.makeText(this,"请输入正确姓名",Toast.LENGTH_LONG).show();
            return;
        }
        String idcard = idcard_edit.getText().toString().trim();
        // The ID is read and checked only after the name passes, so a bad name shows only the name
        // toast.
        if(!LibVerifyUtils.validate_effective(idcard)){
            Toast.makeText(this,"请输入身份证号",Toast.LENGTH_LONG).show();
            return;
        }
        // Nothing is changed locally after this; whatever follows the request is up to
        // FGSDKApi.realNameAuth.
        FGSDKApi.realNameAuth(this,name,idcard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fg_activity_realname_bind_new);
        FGSDKApi.onCreate(this);
        // initView must follow setContentView, since its findViewById calls need the inflated
        // layout.
        initView();

    }

    protected void onDestroy() {
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
