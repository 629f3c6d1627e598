package core;

/**
 * The property keys under the short name that the widget classes use.
 */
public interface Keys extends PropertyKeys {
}
