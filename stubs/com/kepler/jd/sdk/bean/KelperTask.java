/* Stand-in for JD's Kepler SDK (not served): the handle of an open request. */
package com.kepler.jd.sdk.bean;

public class KelperTask {
}
