/*
 * Help button handler for the partial-match dialog: it opens the speech help screen with whatever
 * the stored parser's getUnmatched returns.
 */
package com.dorronex.v3.frontend.speech;

import android.content.Context;
import android.content.DialogInterface;

import com.dorronex.v3.frontend.Dialogs;

import app.remote.SpeechParser;

class PartialMatchHelpListener implements DialogInterface.OnClickListener {
	
	final Context context;
	final SpeechParser speechResult;
	
	
	PartialMatchHelpListener(final Context context, SpeechParser speechResult)
	{
		this.context = context;
		this.speechResult = speechResult;
	}
	
    public void onClick(DialogInterface dialog, int id) {
    	Dialogs.showSpeechHelp(context, speechResult.getUnmatched());
    }
};
