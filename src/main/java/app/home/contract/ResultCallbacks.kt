package app.home.contract

/**
 * Receives a result string, and shows its own state again on onRefresh.
 */
interface ResultCallbacks {
    
    fun onRefresh()
    
    fun setResult(result: String)
}
