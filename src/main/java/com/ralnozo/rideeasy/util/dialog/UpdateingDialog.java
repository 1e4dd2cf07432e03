/*
 * Shows the progress of an update download. onCreate inflates the layout and starts an animated
 * image, loaded through Fresco from a resource in this app's own package. setProgress then moves
 * the bar, the image and the size label together. setProgress relies on views that onCreate
 * assigns, so it only takes effect after the dialog has been shown; before that the views are
 * null, and the resulting exception is printed and ignored.
 */
package com.ralnozo.rideeasy.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnozo.rideeasy.R;
import com.ralnozo.rideeasy.bll.Conn;

/**
 * 升级提示进度条
 */
public class UpdateingDialog extends Dialog {


    private TextView update_size;
    private ProgressBar progressBar1;
    private Context context;
    private SimpleDraweeView update_image;
    private DraweeController mDraweeController;

    public UpdateingDialog(Context context) {
        super(context, R.style.updateDialog);
        this.context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_progress_dialog);
        progressBar1 = findViewById(R.id.update_progress);
        update_size=findViewById(R.id.update_size);
        update_image=findViewById(R.id.update_image);
        // Auto-play makes the image animate as soon as it loads, with no further calls needed.
        mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://"+context.getPackageName()+"/2130838081"))
                .build();
        update_image.setController(mDraweeController);
    }

    public void setProgress(int progress,String content) {
        try {
            progressBar1.setProgress(progress);
            RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) update_image.getLayoutParams();
            // The image slides right as progress grows, by 2.7 dp per unit: progress 50 gives 135
            // dp, which Conn.dip2px converts to pixels for the current screen.
            layoutParams.leftMargin=Conn.dip2px(context,2.7f*progress);
            update_size.setText(content);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
