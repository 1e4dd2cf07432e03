/*
 * Shows a two-choice dialog styled with R.style.GenderDialog and reports the tapped choice to a
 * ForwardBackInterFace supplied at construction. Each text button first dismisses the dialog, then
 * calls back() or leave() on that callback when it is not null.
 */
package com.ralnozo.rideeasy.customserver.forward;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnozo.rideeasy.R;

public class ForwardBackDialog extends Dialog
{
	private Context context;
	private ForwardBackInterFace forwardBackInterFace;
	private TextView forwward_back_text;
	private TextView forwward_leave_text;
	
	public ForwardBackDialog(Context context,ForwardBackInterFace forwardBackInterFace)
	{
		super(context, R.style.GenderDialog);
		this.context = context;
		this.forwardBackInterFace = forwardBackInterFace;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_back_dialog);
		// The views exist only after setContentView, so the lookups in init must run after it.
		init();
	}
	
	private void init()
	{
		forwward_back_text = (TextView) findViewById(R.id.forwward_back_text);
		forwward_back_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				if (forwardBackInterFace != null)
				{
					forwardBackInterFace.back();
				}

			}
		});

		forwward_leave_text = (TextView) findViewById(R.id.forwward_leave_text);
		forwward_leave_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
				if (forwardBackInterFace != null)
				{
					forwardBackInterFace.leave();
				}
			}
		});
	}
	
	/**
	 * Implemented by the caller; exactly one of the two methods runs per tap, after the dialog has
	 * already been dismissed.
	 */
	public interface ForwardBackInterFace
	{
		public void back();
		public void leave();
		
	}

}
