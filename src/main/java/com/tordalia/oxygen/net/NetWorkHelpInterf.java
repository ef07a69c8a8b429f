/*
 * Callbacks for a request's outcome, each given its NetMessageInfo; InterruptNet takes a thread
 * name.
 */
package com.tordalia.oxygen.net;

public interface NetWorkHelpInterf {

	void uiSuccess(NetMessageInfo msg);

	void uiError(NetMessageInfo msg);

	void uiFailure(NetMessageInfo msg);

	void uiFinish(NetMessageInfo msg);

	void InterruptNet(String threadName);
}
