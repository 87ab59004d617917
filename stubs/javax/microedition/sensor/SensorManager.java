/*
 * Stand-in for the device's JSR-256 sensor API, which no registry serves. This machine has no
 * sensors, so findSensors finds none.
 */
package javax.microedition.sensor;

public class SensorManager {

    public static SensorInfo[] findSensors(String quantity, String contextType) {
        return new SensorInfo[0];
    }
}
