/*
 * Shows a two-option gender picker dialog using the GenderDialog style. The caller passes the
 * current gender code and a GenderInterface callback. onCreate inflates the layout, then init
 * highlights the current choice and wires both rows. Tapping a row stores the new code (1 male, 0
 * female), reports it through the callback and dismisses the dialog.
 */
package com.ralnozo.rideeasy.personal;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralnozo.rideeasy.R;

public class GenderDialog extends Dialog{
    /**
     * Gender code: the click listeners set 1 for male and 0 for female.
     */
    private int gender;
    private GenderInterface genderInterface;
    private RelativeLayout male_relativelayout;
    private ImageView male_show_image;
    private RelativeLayout female_relativelayout;
    private ImageView female_show_image;
    public GenderDialog(Context context,int gender,GenderInterface genderInterface) {
        super(context, R.style.GenderDialog);
        this.gender = gender;
        this.genderInterface = genderInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_dialog);
        init();
    }

    /**
     * Must run after setContentView, because findViewById looks views up in the inflated
     * gender_dialog layout.
     */
    private void init(){
        male_relativelayout = (RelativeLayout)findViewById(R.id.male_relativelayout);
        male_relativelayout.setOnClickListener(maleClickListener);
        male_show_image = (ImageView)findViewById(R.id.male_show_image);
        female_relativelayout = (RelativeLayout)findViewById(R.id.female_relativelayout);
        female_relativelayout.setOnClickListener(femaleClickListener);
        female_show_image = (ImageView)findViewById(R.id.female_show_image);
        // Only codes 0 and 1 set the markers; any other value, e.g. 2, leaves both images without
        // a background.
        if(gender == 0){
            male_show_image.setBackgroundResource(R.drawable.gender_unselect);
            female_show_image.setBackgroundResource(R.drawable.gender_select);
        }else if(gender == 1){
            male_show_image.setBackgroundResource(R.drawable.gender_select);
            female_show_image.setBackgroundResource(R.drawable.gender_unselect);
        }
    }


    private View.OnClickListener maleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // If the callback throws, for instance because it is null, the exception is printed and
           // dismiss is skipped, so the dialog stays open.
           try{
               gender = 1;
               genderInterface.onClickFinished(gender);
               dismiss();
           }catch (Exception e){
               e.printStackTrace();
           }
        }
    };

    private View.OnClickListener femaleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                gender = 0;
                genderInterface.onClickFinished(gender);
                dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

}
