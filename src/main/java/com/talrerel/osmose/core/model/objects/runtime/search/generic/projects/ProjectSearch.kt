package com.talrerel.osmose.core.model.objects.runtime.search.generic.projects

import com.talrerel.osmose.core.model.objects.runtime.search.generic.Field
import com.talrerel.osmose.core.model.objects.runtime.search.generic.Search

/**
 * Search over the projects list, made of generic fields.
 */
class ProjectSearch : Search<Field<*>>()
