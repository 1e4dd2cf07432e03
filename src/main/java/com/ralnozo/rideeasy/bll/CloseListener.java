package com.ralnozo.rideeasy.bll;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A button, or a dialog put away, that closes: the dialog it was made for, if any, is dismissed,
 * then the screen, if any, is finished, telling its opener RESULT_OK where asked. The back buttons
 * and the dialogs' closing buttons of the screens are this under their own names.
 */
public class CloseListener implements View.OnClickListener, DialogInterface.OnCancelListener {
	private final Dialog dialog;
	private final Activity screen;
	private final boolean resultOk;

	/** Closes the screen. */
	public CloseListener(Activity screen) {
		this(null, screen, false);
	}

	/** Dismisses the dialog; the screen stays. */
	public CloseListener(Dialog dialog) {
		this(dialog, null, false);
	}

	public CloseListener(Dialog dialog, Activity screen, boolean resultOk) {
		this.dialog = dialog;
		this.screen = screen;
		this.resultOk = resultOk;
	}

	@Override
	public void onClick(View v) {
		close();
	}

	@Override
	public void onCancel(DialogInterface d) {
		close();
	}

	private void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (screen != null) {
			if (resultOk) {
				screen.setResult(Activity.RESULT_OK);
			}
			screen.finish();
		}
	}
}
