/*
 * Mutable pair of a name and a float value, exposed both as public fields and through getters.
 */
package model;

public class LabeledValue {
    public String name;
    public float value;

    /**
     * The intensity argument is stored as value.
     */
    public LabeledValue(String name, float intensity) {
        this.name = name;
        this.value = intensity;
    }

    public float getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
