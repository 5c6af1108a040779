/*
 * Single-method callback passing a nullable String and an Int position.
 */
package app.callbacks3

interface TextChangeListener { fun onTextChanged(data: String?, position: Int) }
