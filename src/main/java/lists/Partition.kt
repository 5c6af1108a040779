package lists

/**
 * Calls action on consecutive sublists of at most size elements, in order.
 */
fun <T> List<T>.partition(size: Int, action: (List<T>) -> Unit) {
    for (start in indices step size) {
        action(subList(start, minOf(start + size, this.size)))
    }
}
