/*
 * Callback run by App.exit before the process ends; listeners run newest-registered first.
 */
package com.ellelia.app;

public interface AppExitListener {
	void appExiting();
}
