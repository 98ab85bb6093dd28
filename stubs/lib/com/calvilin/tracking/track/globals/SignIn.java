package com.calvilin.tracking.track.globals;

/**
 * STAND-IN for the sign-in screen, which is not part of this program: it signs nobody in and
 * simply gives the user that the tracking stand-in's data (stubs/data/vehicles.json) knows.
 */
class SignIn {
    static Global.LoginUser currentUser() {
        return new Global.LoginUser(1, 7, "driver");
    }
}
