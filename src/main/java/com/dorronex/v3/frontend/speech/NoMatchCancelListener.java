/*
 * Closes the no-match dialog when its Cancel button is pressed.
 */
package com.dorronex.v3.frontend.speech;

import android.content.DialogInterface;

class NoMatchCancelListener implements DialogInterface.OnClickListener {
	
	NoMatchCancelListener()
	{
	}
	
    public void onClick(DialogInterface dialog, int id) {
    	dialog.cancel();
    }
};
