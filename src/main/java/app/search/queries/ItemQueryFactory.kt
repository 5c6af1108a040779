/*
 * Property-only contract exposing a Cursor through itemQuery.
 */
package app.search.queries

import database.Cursor

interface ItemQueryFactory { val itemQuery: Cursor }
