/*
 * Appends the current millisecond count to the given builder, which it changes, and returns the
 * resulting text.
 */
package app.command2;

public final class TimestampUtils {

  public static String  appendTimestamp(final StringBuilder uniqueId){
    uniqueId.append(System.currentTimeMillis());
    return uniqueId.toString();
  }
}
