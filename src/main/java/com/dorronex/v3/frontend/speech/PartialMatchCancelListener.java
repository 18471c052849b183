/*
 * Closes the partial-match dialog when its Cancel button is pressed.
 */
package com.dorronex.v3.frontend.speech;

import android.content.DialogInterface;

class PartialMatchCancelListener implements DialogInterface.OnClickListener {
	
	PartialMatchCancelListener()
	{
	}
	
    public void onClick(DialogInterface dialog, int id) {
    	dialog.cancel();
    }
};
