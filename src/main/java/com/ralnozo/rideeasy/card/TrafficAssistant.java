/*
 * Android screen that inflates the trafficassistant layout, attaches one listener object to its
 * help button and sets the heading text in code. Two public handlers that take a View each show
 * the same short toast built from the comingsoon string resource.
 */
package com.ralnozo.rideeasy.card;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnozo.bll.ActivityHelper;
import com.ralnozo.bll.BaseActivity;
import com.ralnozo.rideeasy.R;

public class TrafficAssistant extends BaseActivity {

	Button helpButton;
	/**
	 * Created during field initialization, before onCreate runs, so the listener receives this
	 * activity before any view exists.
	 */
	OnClickListener clickListener = new AssistantClickListener(this);
	
    @Override
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle paramBundle){
		
    	super.onCreate(paramBundle);
    	setContentView(R.layout.trafficassistant);
    	ActivityHelper.init(this);
    	
    	helpButton = (Button) findViewById(R.id.help);
    	helpButton.setOnClickListener(clickListener);
    	TextView tvMain = (TextView) findViewById(R.id.notification);
    	// Replaces whatever text the layout gives the notification view with a fixed heading.
    	tvMain.setText("交通助手");
    	
	}
    
    /**
     * Ignores the view argument and only shows the comingsoon toast.
     */
    public void clickListener1(View view){
    	 	 
    	 Toast.makeText(this,getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
    	
    }

    /**
     * Behaves exactly like clickListener1.
     */
    public void clickListener2(View view){
   	 
   	 Toast.makeText(this,getResources().getString(R.string.comingsoon),Toast.LENGTH_SHORT).show();
   	
   }
    
}
