package app.home.contract

/**
 * Receives a result string, and can be reset to clear it.
 */
interface ResultCallbacks {
    
    fun reset()
    
    fun setResult(result: String)
}
