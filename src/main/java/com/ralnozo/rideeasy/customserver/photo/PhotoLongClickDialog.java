/*
 * Dialog offering a single save action that calls back into the caller's interface and then closes
 * itself.
 */
package com.ralnozo.rideeasy.customserver.photo;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

/**
 * 类的用途：长按图片弹出框
 */
public class PhotoLongClickDialog extends Dialog {
    private TextView long_click_save;
    private PhotoLongClickInterface longClickInterFace;

    public PhotoLongClickDialog(Context context, PhotoLongClickInterface longClickInterFace) {
        super(context, R.style.GenderDialog);
        this.longClickInterFace = longClickInterFace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The save button exists only after the content view is set, so it is looked up here
        // rather than in the constructor.
        setContentView(R.layout.photo_long_click_dialog);
        init();
    }


    private void init() {
        long_click_save = (TextView) findViewById(R.id.long_click_save);
        long_click_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null interface a tap does nothing and the dialog stays open; otherwise it
                // closes only after clickSave returns.
                if (longClickInterFace != null) {
                    longClickInterFace.clickSave();
                    dismiss();
                }
            }
        });

    }


    public interface PhotoLongClickInterface {
        void clickSave();
    }
}
