/*
 * Asks the user for a device verification code in an AlertDialog and reports the result to a
 * VerifyCodeInputListener. The method named VerifyCodeInputDialog builds the layout and dialog,
 * stores the listener and returns this, and it must run before show. show opens the dialog and
 * then takes over the OK button's click handling so it can check the input. The cancel button
 * reports onInputVerifyCodeCancel, while a non-empty code goes to onInputVerifyCode and closes the
 * dialog.
 */
package com.garvevel.activity.mine.store.storevideo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videogo.util.Utils;

public class VerifyCodeInputDialog {
    /**
     * Stays null until the building method has run.
     */
    AlertDialog dialog=null;
    Context context;
    EditText inputEditText;
    VerifyCodeInputListener listener;

    /**
     * This is an ordinary method, not a constructor, so new VerifyCodeInputDialog() alone leaves
     * every field null. Callers chain this method before show.
     */
    public VerifyCodeInputDialog VerifyCodeInputDialog(Context context,final VerifyCodeInputListener listener){
        this.listener=listener;
        this.context=context;
        LinearLayout layout=new LinearLayout(context);
        FrameLayout.LayoutParams frameLayoutParams=new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.setLayoutParams(frameLayoutParams);

        TextView tView=new TextView(context);
        LinearLayout.LayoutParams tViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tViewParams.gravity=Gravity.CENTER_HORIZONTAL;
        tViewParams.leftMargin= Utils.dip2px(context,10);
        tViewParams.rightMargin=Utils.dip2px(context,10);
        tView.setGravity(Gravity.CENTER);
        tView.setTextColor(Color.rgb(0,0,0));
        tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        layout.addView(tView,tViewParams);

        inputEditText=new EditText(context);
        // Input is capped at 16 characters and masked as a password.
        inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        LinearLayout.LayoutParams editTextParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editTextParams.leftMargin=Utils.dip2px(context,10);
        editTextParams.rightMargin=Utils.dip2px(context,10);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        inputEditText.setSingleLine(true);
        inputEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(inputEditText,editTextParams);

        TextView dTextView=new TextView(context);
        LinearLayout.LayoutParams dTextViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dTextViewParams.gravity=Gravity.CENTER_HORIZONTAL;
        dTextViewParams.leftMargin=Utils.dip2px(context,10);
        dTextViewParams.rightMargin=Utils.dip2px(context,10);
        dTextView.setGravity(Gravity.CENTER);
        dTextView.setTextColor(Color.rgb(0,0,0));
        dTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        layout.addView(dTextView,dTextViewParams);

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        // The top text view gets no text, so only the explanatory message below the field shows
        // content.
        tView.setText("");
        dTextView.setText("您的视频已加密，请输入密码进行查看，初始密码为机身标签上的验证码，如果没有验证码，请输入ABCDEF（密码区分大小写）");
        builder.setTitle("请输入设备验证码");

        builder.setView(layout);
        // The positive slot carries the system cancel label and reports a cancel to the listener.
        builder.setPositiveButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                listener.onInputVerifyCodeCancel();
            }
        });
        // The negative slot carries the OK label but no listener here. show replaces the button's
        // click handler after the dialog is shown, because the default handler would dismiss the
        // dialog even for an empty code.
        builder.setNegativeButton(android.R.string.ok,null);
        // The back key can't dismiss the dialog, so it closes only through its buttons.
        builder.setCancelable(false);
        dialog=builder.create();
        //软键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return  this;
    }

    public void show(){
        if(dialog!=null){
            dialog.show();
        }
        // getButton returns the button only after show has created the dialog's views, so this
        // step has to follow dialog.show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String verifyCode=inputEditText.getText().toString();
                // Empty input shows a toast and leaves the dialog open for another try.
                if(TextUtils.isEmpty(verifyCode)){
                   Toast.makeText(context,"请输入验证码",Toast.LENGTH_LONG).show();
                }else{
                    listener.onInputVerifyCode(verifyCode);
                    dialog.dismiss();
                }
            }
        });
    }

    public interface VerifyCodeInputListener{
        public void onInputVerifyCode(String verify);
        void onInputVerifyCodeCancel();
    }
    public interface VerifyCodeErrorListener{
        public void verifyCodeError();
    }
}
