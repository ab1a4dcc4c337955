/* Stand-in for JD's Kepler SDK (not served): the open status listener. */
package com.kepler.jd.Listener;

public interface OpenAppAction {
    void onStatus(int status);
}
