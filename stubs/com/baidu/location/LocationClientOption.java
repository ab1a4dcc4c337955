/* Stand-in for Baidu's location SDK (not served): request options. */
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
