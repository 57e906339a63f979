// Stand-in for play-services-fitness's Field.
package com.google.android.gms.fitness.data;

/**
 * Stand-in for play-services-fitness's Field (not served): one named value of a data type.
 */
public final class Field {

    public static final Field FIELD_WEIGHT = new Field("weight");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
