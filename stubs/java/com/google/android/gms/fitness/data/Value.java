// Stand-in for play-services-fitness's Value.
package com.google.android.gms.fitness.data;

/**
 * Stand-in for play-services-fitness's Value (not served): one field's value in a data point.
 */
public final class Value {

    /** Nothing reads a value back, so it is not kept. */
    public void setFloat(float value) {
    }
}
