/*
 * Property-only contract exposing a Cursor through shadeQuery.
 */
package app.search.queries

import database.Cursor

interface ShadeQueryFactory { val shadeQuery: Cursor }
