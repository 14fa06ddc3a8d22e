/*
 * Declares an empty final class with no fields or methods.
 */
package lanvezo.mudras;

public final class MainActivity$$ExternalSyntheticApiModelOutline0 {
}
