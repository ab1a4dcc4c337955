/* Stand-in for JD's Kepler SDK (not served): the extra parameters of an open request. */
package com.kepler.jd.sdk.bean;

public class KeplerAttachParameter {
}
