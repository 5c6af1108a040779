/*
 * Three variances whose toString gives the keyword, or an empty string for invariant.
 */
package app.types

enum class TypeVariance(private val presentation: String) {
  IN("in"),
  OUT("out"),
  INV("");

  override fun toString(): String = presentation
}
