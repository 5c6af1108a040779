/*
 * Minimal contract with a single no-argument reset method.
 */
package app.search.queries

interface ResettableQueries { fun reset() }
