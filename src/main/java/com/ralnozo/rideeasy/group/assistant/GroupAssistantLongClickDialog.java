/*
 * Shows a one-option dialog in the GenderDialog style; tapping the delete text runs the callback
 * given at construction and then closes the dialog. With no callback, the tap does nothing and the
 * dialog stays open.
 */
package com.ralnozo.rideeasy.group.assistant;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class GroupAssistantLongClickDialog extends Dialog {
    private TextView long_click_delete;
    private GroupAssistantLongInterface longClickInterFace;

    public GroupAssistantLongClickDialog(Context context, GroupAssistantLongInterface longClickInterFace) {
        super(context, R.style.GenderDialog);
        this.longClickInterFace = longClickInterFace;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_assistant_long_click_dialog);
        init();
    }

    private void init() {
        long_click_delete = (TextView) findViewById(R.id.long_click_delete);
        long_click_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longClickInterFace != null) {
                    longClickInterFace.clickDelete();
                    // Dismissed after the callback, so the list is already updated when the dialog
                    // goes away.
                    dismiss();
                }
            }
        });

    }
}
