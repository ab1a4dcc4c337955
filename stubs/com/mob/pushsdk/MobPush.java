/*
 * Stand-in for the MOB push SDK, a push service that is not to be had here: it hands out one
 * registration id a process and delivers no pushes.
 */
package com.mob.pushsdk;

import java.util.UUID;

public class MobPush {
    private static final String REGISTRATION_ID = UUID.randomUUID().toString().replace("-", "");

    public interface Callback {
        void onCallback(String registrationId);
    }

    public static void getRegistrationId(Callback callback) {
        callback.onCallback(REGISTRATION_ID);
    }
}
