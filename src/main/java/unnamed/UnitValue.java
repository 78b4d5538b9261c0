/*
 * An enum with one constant, so INSTANCE is the only value this type can take.
 */
package unnamed;

public enum UnitValue {
    INSTANCE
}
