// Stand-in for play-services-fitness's Value.
package com.google.android.gms.fitness.data;

/**
 * Stand-in for play-services-fitness's Value (not served): one field's value in a data point.
 */
public final class Value {

    private float value;
    private boolean set;

    public void setFloat(float value) {
        this.value = value;
        this.set = true;
    }

    public float asFloat() {
        if (!set) throw new IllegalStateException("Value is not set");
        return value;
    }
}
