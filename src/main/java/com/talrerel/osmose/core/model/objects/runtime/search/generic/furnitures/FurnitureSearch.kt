package com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures

import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search

/**
 * Search over the catalogue's furnitures, made of generic fields.
 */
class FurnitureSearch : Search<Field<*>>()
