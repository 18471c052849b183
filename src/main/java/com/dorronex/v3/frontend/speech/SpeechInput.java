/*
 * Starts speech recognition and turns its results into remote actions. startRecognition checks the
 * license and recognizer availability, then launches the system recognizer for a result with the
 * caller's request code. handleResults takes the recognizer's candidate phrases and passes them to
 * parseResults. parseResults either handles a fixed voice command or picks the best SpeechParser
 * result and shows feedback. handleResults then runs each returned command, either switching the
 * input method or sending it to the backend.
 */
package com.dorronex.v3.frontend.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorronex.v3.actions.CommandRunner;
import com.dorronex.v3.actions.InputActions;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.IntentFactory;
import com.dorronex.v3.license.LicenseManager;

import app.remote.SpeechParser;

import java.util.ArrayList;

public class SpeechInput {

	public static void startRecognition(Fragment fragment, int code)
	{
		FragmentActivity activity = fragment.getActivity();
		
		// Locked installs get the upgrade screen instead of recognition.
		if (!LicenseManager.isUnlocked(activity))
		{
			Dialogs.openUpgrade(activity);
		}
		else
		{
			boolean available = SpeechRecognizer.isRecognitionAvailable(activity);
			if (available) {
				Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				// The result comes back to this fragment's onActivityResult with the given code.
				fragment.startActivityForResult(recognizerIntent, code);
			} else {
				Toast.makeText(activity, "Speech unavailable...", Toast.LENGTH_LONG).show();
			}
		}	
	}
	
	/**
	 * Shown for status 1. Because it is not cancelable, back presses and outside taps do nothing,
	 * and the user must choose Cancel or Help.
	 */
	private static void showPartialMatchDialog(final Context context, SpeechParser speechResult)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
		.setTitle("Partial Match")
		.setMessage("Match: " + speechResult.getNormalized() + "\n\n" + speechResult.getError())
		.setCancelable(false)
		.setNegativeButton("Cancel", new PartialMatchCancelListener())
		.setNeutralButton("Help", new PartialMatchHelpListener(context, speechResult))
		.show();	
	}
	
	
	/**
	 * Shown for status 0, with the same message layout and buttons as the partial-match dialog.
	 */
	private static void showNoMatchDialog(Context context, SpeechParser speechResult)
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
		.setTitle("No Matches")
		.setMessage("Match: " + speechResult.getNormalized() + "\n\n" + speechResult.getError())
		.setCancelable(false)
		.setNegativeButton("Cancel", new NoMatchCancelListener())
		.setNeutralButton("Help", new NoMatchHelpListener(context, speechResult))
		.show();	
	}
	
    /**
     * Returns null when the license is locked, a fixed keyword was handled, or there were no
     * candidates. Otherwise it returns the commands of the best candidate, whatever its status.
     */
    private static ArrayList<SpeechParser.Command> parseResults(final Context context, final BackendConnection backend, Intent data, String parameter)
    {
    	
    	if (!LicenseManager.isUnlocked(context))
		{
			Dialogs.openUpgrade(context);
			return null;
		}
    	else
    	{
        	ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        	
        	SpeechParser currentResult = null;
        	// Candidates are checked in recognizer order. The first fixed keyword or prefix is
        	// acted on at once and ends the scan, and any candidates already parsed are dropped.
        	for (String match : matches)
        	{
        		
        		if (match.equals("keyboard"))
        		{
        			CommandRunner.showKeyboard(context, false);
        			return null;
        		}
        		else if (match.equals("mouse"))
        		{
        			CommandRunner.showMouse(context, false);
        			return null;
        		}
        		else if (match.equals("help"))
        		{
        			Dialogs.showSpeechHelp(context, null);
        			return null;
        		}
        		else if (match.equals("remotes"))
        		{
        			Intent i = IntentFactory.fragment0Intent(context);
        			context.startActivity(i);
        			return null;
        		}
        		else if (match.startsWith("type "))
        		{
        			// Drops the five-character prefix, so "type hello world" types "hello world".
        			String text = match.substring(5, match.length());
        			new InputActions(context, backend, parameter, null).typeText(text);
        			return null;
        		}
        		else if (match.startsWith("send "))
        		{
        			String text = match.substring(5, match.length());
        			new InputActions(context, backend, parameter, null).typeText(text);
        			// Same as type, followed by a RETURN key press.
        			new InputActions(context, backend, parameter, null).pressKey("RETURN");
        			return null;
        		}
        		else
        		{
            		Log.d("UrSpeechResults","Match="+match);

                	SpeechParser newResult = new SpeechParser(context, backend, parameter);
                	newResult.parse(match);
                	
                	// Keeps the highest status, and the strict comparison lets the earlier
                	// candidate win ties. For statuses 1, 2, 2 the second candidate is kept.
                	if (currentResult == null || (newResult.getStatus() > currentResult.getStatus()))
                	{
                		currentResult = newResult;
                	}
        		}
        	}
        	
        	// Null here means the list was empty, since every parsed candidate sets currentResult.
        	if (currentResult == null)
        	{
        		Toast.makeText(context, "No matches found", Toast.LENGTH_LONG).show();
        	}
        	else if (currentResult.getStatus() == 0)
        	{
        		if (matches.size() > 0)
        		{
        			showNoMatchDialog(context, currentResult);
        		}
        		else
        		{
        			Toast.makeText(context, "No matches found", Toast.LENGTH_LONG).show();
        		}
        	}
        	else if (currentResult.getStatus() == 1)
        	{
        		showPartialMatchDialog(context, currentResult);
        	}
        	else if (currentResult.getStatus() == 2)
        	{
        		// Status 2 is a full match, so the normalized phrase is only shown briefly.
        		Toast.makeText(context, currentResult.getNormalized(), Toast.LENGTH_SHORT).show();
        	}
        	
        	if (currentResult != null)
        	{
        		// Partial and no-match results still return their commands, so handleResults runs
        		// whatever the parser produced.
        		return currentResult.getCommands();
        	}
        	else
        	{
        		return null;
        	}
		}
    }
	
	public static void handleResults(final Context context, final BackendConnection backend, Intent data, String parameter)
	{
		// Without a backend nothing is parsed, so even fixed keywords such as keyboard are
		// ignored.
		if (backend == null)
		{
			return;
		}
		
		ArrayList<SpeechParser.Command> commands = parseResults(context, backend, data, parameter);
		
		if (commands == null)
		{
			return;
		}
		
		for (SpeechParser.Command c : commands)
		{
			// A remote command switches the local input method to its argument instead of going to
			// the backend.
			if (c.name.equals("remote"))
			{
				CommandRunner.showInputMethod(context, c.argument);
				continue;
			}
			if (backend != null)
			{
				// Action takes the argument first and the command name second.
				backend.sendAction(null, new Action(c.argument, c.name), null);
			}
		}
	}
}
