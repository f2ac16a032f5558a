/*
 * Declares a public class in package misc that has no fields or methods.
 */
package misc;

public class ImageUtil {
}
