/*
 * Mutable holder for a device's tracking settings, built in one step by a constructor that takes
 * every field except gpsMode. Callers then read or overwrite the public fields directly, and
 * nothing checks ranges or how the values relate to each other.
 */
package alvano;

public class GL50MTrackingConfig {

        public int idDevice;
        public int enabled;
        public int mode;
        public int sendInterval;
        public int checkInterval;
        public int ignitionSendInterval;
        public int ignitionCheckInterval;
        public int discardNoFix;
        public int suspendFRIOnRest;
        public int reportNonMovement;
        public int reportMovement;
        public int changeFixOnRest;
        public int nonMovementDuration;
        public int movementDuration;
        public int movementThreshold;
        public int restFixInterval;
        public int restSendInterval;

        /**
         * gpsMode is not a constructor argument, so it stays 0 until it is assigned after
         * construction.
         */
        public int gpsMode;

        /**
         * All seventeen arguments are ints and are assigned in declaration order, so a call that
         * swaps two of them still compiles; match positions against this parameter list when
         * editing callers.
         */
        public GL50MTrackingConfig(int idDevice, int enabled, int mode, int sendInterval, int checkInterval,
                                   int ignitionSendInterval, int ignitionCheckInterval, int discardNoFix,
                                   int suspendFRIOnRest, int reportNonMovement, int reportMovement,
                                   int changeFixOnRest, int nonMovementDuration, int movementDuration,
                                   int movementThreshold, int restFixInterval, int restSendInterval) {
            this.idDevice=idDevice;
            this.enabled=enabled;
            this.mode=mode;
            this.sendInterval=sendInterval;
            this.checkInterval=checkInterval;
            this.ignitionSendInterval=ignitionSendInterval;
            this.ignitionCheckInterval=ignitionCheckInterval;
            this.discardNoFix=discardNoFix;
            this.suspendFRIOnRest=suspendFRIOnRest;
            this.reportNonMovement=reportNonMovement;
            this.reportMovement=reportMovement;
            this.changeFixOnRest=changeFixOnRest;
            this.nonMovementDuration=nonMovementDuration;
            this.movementDuration=movementDuration;
            this.movementThreshold=movementThreshold;
            this.restFixInterval=restFixInterval;
            this.restSendInterval=restSendInterval;
        }
}
