package com.dorronex.v3.frontend.views.remote;

import com.dorronex.v3.frontend.views.welcome.KeyEventHandler;

/**
 * Callbacks for connection, selection, text, visibility and press state.
 */
public interface ActionListener {
	void onConnect();

	void onDisconnect();

	void onSelect(KeyEventHandler eventHandler);

	void onText(String text);

	void onShow();

	void onHide();

	void onPress();

	void onRelease();

	/**
	 * RemoteFragment calls this when it pauses; hosts that track the open remote override it.
	 */
	default void onRemoteClosed() {
	}
}
