/*
 * Stand-in for the device's JSR-256 sensor API, which no registry serves: describes one sensor.
 */
package javax.microedition.sensor;

public interface SensorInfo {

    String getUrl();
}
