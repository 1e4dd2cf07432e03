/*
 * Holds the views of one company contact row and fills them from a CompanyContactBaseInfo. A row
 * shows either a department header with its name and member count, or a member entry with an
 * avatar, a name and a position line. setData switches between these two layouts on every call. It
 * sets each visibility explicitly, so a recycled row never keeps the other layout's state.
 */
package com.ralnozo.rideeasy.contacts.bean;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.contacts.view.CircleView;

public class CompanyContactListItem {

    private Context context;

    /**
     * Department-header widgets, shown only when the entry's user id is 0.
     */
    private TextView depart_name, depart_count;
    private RelativeLayout depart_relative;
    private View depart_relative_line, depart_relative_top_line;
    private RelativeLayout member_relative;
    private TextView name, position;
    private CircleView headphoto;

    public CompanyContactListItem(Context context, View view) {
        this.context = context;
        init(view);
    }

    private void init(View view) {
        depart_relative = view.findViewById(R.id.depart_relative);
        depart_name = view.findViewById(R.id.depart_name);
        depart_count = view.findViewById(R.id.depart_count);
        depart_relative_line = view.findViewById(R.id.depart_relative_line);
        depart_relative_top_line = view.findViewById(R.id.depart_relative_top_line);
        member_relative = view.findViewById(R.id.member_relative);
        name = view.findViewById(R.id.name);
        // The field named position is bound to the view with id number and shows the job position,
        // optionally followed by the phone.
        position = view.findViewById(R.id.number);
        headphoto = view.findViewById(R.id.qcb);
    }

    public void setData(CompanyContactBaseInfo contactBean, int itemIndex, boolean isShowPhone) {
        if (contactBean != null) {
            try {
                // Reset first because the view may be recycled. Only a department entry at index 0
                // turns it back on.
                depart_relative_top_line.setVisibility(View.GONE);
                // A user id of 0 marks the entry as a department rather than a person.
                if (contactBean.getUserid() == 0) {
                    if (itemIndex == 0) {
                        depart_relative_top_line.setVisibility(View.VISIBLE);
                    }
                    depart_relative_line.setVisibility(View.VISIBLE);
                    depart_relative.setVisibility(View.VISIBLE);
                    member_relative.setVisibility(View.GONE);
                    depart_name.setText(contactBean.getDepartname());
                    // Concatenating with an empty string turns the count into text before it is
                    // shown.
                    depart_count.setText(contactBean.getDepartCount() + "");
                } else {
                    depart_relative_line.setVisibility(View.GONE);
                    depart_relative.setVisibility(View.GONE);
                    member_relative.setVisibility(View.VISIBLE);
                    // A null nickname is treated as empty so every field of the row is still
                    // updated.
                    String desc = contactBean.getNickname() == null ? ""
                            : contactBean.getNickname().trim();
                    // Avatars show at most two characters. For example, a trimmed nickname of
                    // length 5 is cut to its last 2 characters, while names of length 1 or 2 are
                    // shown whole.
                    if (desc.length() >= 3) {
                        desc = desc.substring(desc.length() - 2, desc.length());
                    }
                    headphoto.setText(desc);
                    headphoto.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    headphoto.invalidate();
                    // The full nickname is shown untrimmed, unlike the avatar text.
                    name.setText(contactBean.getNickname());
                    if (isShowPhone) {
                        // Joins position and phone with a plus sign. A null part is printed as the
                        // text "null".
                        position.setText(contactBean.getPosition() + "+" + contactBean.getPhone());
                    } else {
                        position.setText(contactBean.getPosition());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
