package com.talrerel.osmose.core.model.objects.server

/**
 * The state of the local cache, as its cache_state row holds it: whether the API download and the
 * post-processing of the last sync finished, and the sizes measured during that sync.
 */
class CurrentDBState(
    var isApiDownloadFinished: Boolean = false,
    var isPostProcessFinished: Boolean = false,
    var lastJsonSize: Long = 0L,
    var lastEstimatedDocumentSize: Long = 0L,
)
