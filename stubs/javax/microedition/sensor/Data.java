/*
 * Stand-in for the device's JSR-256 sensor API, which no registry serves: one channel's readings.
 */
package javax.microedition.sensor;

public interface Data {

    double[] getDoubleValues();
}
