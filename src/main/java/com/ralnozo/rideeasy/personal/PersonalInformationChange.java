/*
 * Single-field edit screen. The caller may pass "content" (the current value), "title" and
 * "search" (a label for the confirm button); a missing content or title becomes an empty string.
 * The field starts with the content and the cursor at the end. A TextWatcher enables the confirm
 * button (blue) only while the trimmed text differs from the trimmed original, otherwise it is
 * disabled and black. Confirm hides the keyboard and returns the trimmed text as "result" with
 * RESULT_OK. Back finishes without setting a result.
 */
package com.ralnozo.rideeasy.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.BaseActivity;

public class PersonalInformationChange extends BaseActivity {

    private String content;
    private ImageView left_bnt;
    private TextView title_textview;
    private String title;
    private TextView personal_info_change_confirm_textview;
    private EditText personal_info_change_edittext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_information_change);
        content = getIntent().getStringExtra("content");
        // Replacing null with "" keeps the later content.length() and content.trim() calls from
        // throwing.
        if(content == null){
            content = "";
        }
        title = getIntent().getStringExtra("title");
        if(title == null){
            title = "";
        }
        init();
        // Read after init, because the confirm TextView is only assigned inside init.
        String search = getIntent().getStringExtra("search");
        if(!TextUtils.isEmpty(search)){
            this.personal_info_change_confirm_textview.setText(search);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard in case the field still has it open; any failure is printed and does
        // not stop super.onDestroy.
        try{
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(personal_info_change_edittext.getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void init(){
        left_bnt = (ImageView)findViewById(R.id.left_bnt);
        left_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInformationChange.this.finish();
            }
        });
        title_textview = (TextView)findViewById(R.id.title_textview);
        title_textview.setText(title);
        personal_info_change_confirm_textview = (TextView)findViewById(R.id.personal_info_change_confirm_textview);
        personal_info_change_confirm_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputMethodManager.hideSoftInputFromWindow(personal_info_change_edittext.getWindowToken(), 0);
                    Intent mIntent = new Intent();
                    // The text is trimmed before it is returned, e.g. input "  Tom " returns
                    // "Tom".
                    mIntent.putExtra("result",personal_info_change_edittext.getText().toString().trim());
                    PersonalInformationChange.this.setResult(RESULT_OK,mIntent);
                    // The exception handler also covers finish, so if anything before it throws,
                    // the screen stays open and no result is sent.
                    PersonalInformationChange.this.finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        personal_info_change_edittext = (EditText)findViewById(R.id.personal_info_change_edittext);
        // The watcher is attached before setText, so the initial setText fires it once. At that
        // point the text equals content, which disables the confirm button from the start.
        personal_info_change_edittext.addTextChangedListener(textWatcher);
        personal_info_change_edittext.setText(content);
        // content is never null here, so length() is safe; e.g. "abc" puts the cursor at index 3.
        personal_info_change_edittext.setSelection(content.length());//设置光标在最后边
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try{
                String result = s.toString().trim();
                // The comparison is on trimmed text, so adding only spaces, e.g. " abc " against
                // "abc", keeps the button disabled.
                if (result.equals(content.trim())){
                    personal_info_change_confirm_textview.setEnabled(false);
                    personal_info_change_confirm_textview.setTextColor(getResources().getColor(R.color.black));
                }else {
                    personal_info_change_confirm_textview.setEnabled(true);
                    personal_info_change_confirm_textview.setTextColor(getResources().getColor(R.color.blue));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
