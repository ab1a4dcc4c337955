/* Stand-in for Baidu's location SDK (not served): the fix listener. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
