package com.welnetra.sudaapp.ui.component.softkeylistener.helper;

/**
 * Implemented by classes that want to receive a {@link KeyboardHook}.
 */
public interface KeyboardHookable {
	
	/**
	 * Receives the hook this implementer should keep and use.
	 */
	public void registerKeyboardHook(KeyboardHook hook);

}
