/*
 * Receives key codes, whole text strings and reset requests from an input source.
 */
package com.dorronex.v3.frontend.views.remote;

interface KeySender
{
	void onKey(String code);
	void onText(String text);
	void onReset();
}
