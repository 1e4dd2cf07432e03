/*
 * Fills one personal contact row from a ContactBean. It sets an avatar from the display name, the
 * name itself, the phone number and an optional alphabet section header. The header appears only
 * when the row's section key differs from the key passed for the previous row.
 */
package com.ralnozo.rideeasy.contacts.bean;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.contacts.view.CircleView;

public class ContactListItem {

    private TextView alpha, name, number;
    private LinearLayout alpha_linearLayout;
    private CircleView headphoto;

    private Context context;

    public ContactListItem(Context context, View view) {
        this.context = context;
        init(view);
    }

    private void init(View view) {
        alpha = view.findViewById(R.id.alpha);
        alpha_linearLayout = view.findViewById(R.id.alpha_linearLayout);
        name = view.findViewById(R.id.name);
        number = view.findViewById(R.id.number);
        headphoto = view.findViewById(R.id.qcb);
    }

    public void setData(ContactBean contactBean, String currentStr, String previewStr) {
        try {
            // Unlike the company row, the display name is not trimmed before the last two
            // characters are taken for the avatar.
            String desc = contactBean.getDesplayName() == null ? "" : contactBean.getDesplayName();
            if (desc.length() >= 3) {
                desc = desc.substring(desc.length() - 2, desc.length());
            }
            headphoto.setText(desc);
            headphoto.setBackgroundColor(context.getResources().getColor(R.color.blue));
            headphoto.invalidate();
            name.setText(contactBean.getDesplayName());
            // currentStr must be non-null. Otherwise the call throws, is caught and logged, and
            // the phone number below is never set.
            if (!currentStr.equals(previewStr)) {
                alpha_linearLayout.setVisibility(View.VISIBLE);
                alpha.setText(currentStr);
            } else {
                alpha_linearLayout.setVisibility(View.GONE);
            }
            number.setText(contactBean.getPhoneNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
