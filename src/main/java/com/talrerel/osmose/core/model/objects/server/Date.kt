package com.talrerel.osmose.core.model.objects.server

/**
 * A date the back office gives, as its timestamp: the time a table was refreshed at, which
 * [database.records.TableRefresher] writes into refresh_dates.
 */
class Date(@JvmField val date: Long?)
