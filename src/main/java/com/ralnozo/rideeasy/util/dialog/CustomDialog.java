/*
 * A two-button dialog. The constructor stores the message and the button labels, the setters store
 * optional click handlers, and onCreate reads all of them when the layout is first built. Handlers
 * must therefore be set before the dialog is first shown. With no left handler the left button
 * only dismisses the dialog, and with no right handler the right button is hidden.
 */
package com.ralnozo.rideeasy.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralnozo.rideeasy.R;

/**
 * 系统默认提示框
 *
 */
public class CustomDialog extends Dialog {
    private String contentString;
    private String leftString;
    private String rightString;
    private View.OnClickListener leftOnClickListener;
    private View.OnClickListener rightOnClickListener;
    /**
     * Default action for the left button. A failure in dismiss is printed rather than thrown, so a
     * click never crashes the caller.
     */
    private View.OnClickListener dissmissClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public CustomDialog(Context context, String content, String left, String right) {
        // The R.style.CustomDialog theme is applied here; the three strings are only kept until
        // onCreate puts them on the views.
        super(context, R.style.CustomDialog);
        contentString = content;
        leftString = left;
        rightString = right;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);
        EditText content = findViewById(R.id.dialog_content);
        content.setText(contentString);
        Button leftbutton = findViewById(R.id.dialog_left_btn);
        leftbutton.setText(leftString);
        if (leftOnClickListener != null)
            leftbutton.setOnClickListener(leftOnClickListener);
        else
            leftbutton.setOnClickListener(dissmissClickListener);
        Button rightbutton = findViewById(R.id.dialog_right_btn);
        // The right button is shown only when it has a handler. Its label is set only in this
        // branch, so rightString goes unused when no right handler was given.
        if (rightOnClickListener != null) {
            rightbutton.setVisibility(View.VISIBLE);
            rightbutton.setOnClickListener(rightOnClickListener);
            rightbutton.setText(rightString);
        } else {
            rightbutton.setVisibility(View.GONE);
        }
    }


    public void setLeftOnClickListener(View.OnClickListener leftOnClickListener) {
        this.leftOnClickListener = leftOnClickListener;
    }

    public void setRightOnClickListener(View.OnClickListener rightOnClickListener) {
        this.rightOnClickListener = rightOnClickListener;
    }

}
