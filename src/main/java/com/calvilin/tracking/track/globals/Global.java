package com.calvilin.tracking.track.globals;

/**
 * App-wide state: the signed-in user and the tracking server's endpoints.
 */
public class Global {

    /**
     * Filled by the sign-in screen, which is not part of this program (see SignIn).
     */
    public static LoginUser loginusr = SignIn.currentUser();

    public enum urls {
        gettrackboard("http://tracking.example:8082/trackapi/gettrackboard"),
        getManageVehicle("http://tracking.example:8082/api/getManageVehicle"),
        sendCommand("http://tracking.example:8082/trackapi/sendCommand");

        public final String value;

        urls(String value) {
            this.value = value;
        }
    }

    public static class LoginUser {
        int enttid;
        int driverid;
        String utype;

        public LoginUser(int enttid, int driverid, String utype) {
            this.enttid = enttid;
            this.driverid = driverid;
            this.utype = utype;
        }

        public int getEnttid() {
            return enttid;
        }

        public int getDriverid() {
            return driverid;
        }

        public String getUtype() {
            return utype;
        }
    }
}
