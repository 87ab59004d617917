/*
 * Stand-in for the device's JSR-256 sensor API, which no registry serves: receives a sensor's
 * readings.
 */
package javax.microedition.sensor;

public interface DataListener {

    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
