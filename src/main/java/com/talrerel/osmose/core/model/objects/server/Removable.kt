package com.talrerel.osmose.core.model.objects.server

/** Ids of the server objects of one endpoint that were removed on the server. */
class Removable(val ids: List<Long>)
