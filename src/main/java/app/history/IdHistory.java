/*
 * Process-wide stack of Long ids, held in a mutable static field that all callers share.
 */
package app.history;

import java.util.Stack;

public class IdHistory {

    public static Stack<Long> history = new Stack<>();

}
