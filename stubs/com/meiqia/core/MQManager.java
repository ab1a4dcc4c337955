/* Stand-in for the Meiqia customer-service SDK (not served): there is no service to close here. */
package com.meiqia.core;

import android.content.Context;

public class MQManager {
    private static final MQManager INSTANCE = new MQManager();

    public static MQManager getInstance(Context context) {
        return INSTANCE;
    }

    public void closeMeiqiaService() {
    }
}
