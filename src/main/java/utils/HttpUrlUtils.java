/*
 * Empty class in the utils package that declares no fields or methods.
 */
package utils;

public class HttpUrlUtils {
}
