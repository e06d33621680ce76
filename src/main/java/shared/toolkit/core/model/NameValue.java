/*
 * Immutable pair of two strings, used by ServerTask for both form parameters and request headers.
 */
package shared.toolkit.core.model;

/**
 * The Class NameValue. A name with its value, such as a form field.
 */
public class NameValue {

    public final String name;

    public final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
