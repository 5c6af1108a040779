/*
 * Assigns database-loaded targets to modifiables that still lack construction data, matching them
 * by container and group key. saveOverridableTargets first groups the eligible modifiables per
 * container and key. It then gets each container's key-to-amount map from the cache or, on a miss,
 * from idsQuery, and caches the new maps. Next it walks the contentQuery cursor, recomputes each
 * overridable target's flag from its container's amount, and hands the target to every modifiable
 * in the matching group. Every input comes through SaveInput's mutable fields.
 */
package app.sync

import app.cache.Cache
import database.Cursor
import app.function.Func1
import app.function.Func2
import app.function.Func3
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Catalog

/** Resolves the targets of modifiables and saves them with [Modifiable.saveTarget].  */
object ModifiableTargetSaver {
    /**
     * modifiables is always dereferenced with !!, so a null value throws NullPointerException. The
     * cache, contentQuery, targetExtractor and containerId fields are dereferenced only once some
     * modifiable qualifies. If none qualifies, the method returns without any query.
     */
    @JvmStatic
    fun saveOverridableTargets(input: SaveInput) {
        // Maps each container id to its modifiables grouped by key; linked maps and sets keep
        // first-seen order for the query arguments.
        val idMappingsByContainer: MutableMap<Long, ContainerGroup> = LinkedHashMap()
        val idMappingsKeys = LinkedHashSet<Long>()
        val idMappingsContainers: MutableSet<Long> = LinkedHashSet()
        // Taken from the first eligible modifiable only; later table names are not compared, and
        // null here means none qualified.
        var mappingTableName: String? = null

        // Group modifiables by container
        for (modifiable in input.modifiables!!) {
            val containerId = modifiable.containerId(input.modifiableType)
            // Modifiables whose construction data is ready, or that have no container for this
            // type, are left untouched.
            if (!modifiable.isConstructionDataReady && containerId != null) {
                val mapping = modifiable.fileableInfo
                if (mappingTableName == null) {
                    mappingTableName = mapping.first
                }
                idMappingsKeys.add(modifiable.fileableInfo.second)
                idMappingsContainers.add(containerId)
                val containerModifiables: ContainerGroup = idMappingsByContainer.getOrPut(containerId) {
                    ContainerGroup()
                }
                // Several modifiables can share one key in a container, so each key holds a list.
                containerModifiables.modifiablesByKey.getOrPut(mapping.second) {
                    ArrayList()
                }.add(modifiable)
            }
        }

        // Query fileable ids
        if (mappingTableName != null) {
            // Retrieve already mapped fileable ids from cache
            val idMappingsByContainerSerialId: MutableMap<Long, MutableMap<Long, Long>> =
                LinkedHashMap()
            // Holds the containers that are missing from the cache; only these have their fresh
            // maps stored back after the ids query.
            val unkownContainers = ArrayList<Long>()
            for (container in idMappingsContainers) {
                val mappings = input.cache!![container]
                if (mappings == null) {
                    unkownContainers.add(container)
                } else {
                    idMappingsByContainerSerialId[container] = mappings
                }
            }

            // Query missing mappings
            if (!unkownContainers.isEmpty()) {
                for (containerId in unkownContainers) {
                    val modifiablesMappings: MutableMap<Long, Long> =
                        LinkedHashMap()
                    idMappingsByContainerSerialId[containerId] = modifiablesMappings
                }
                // The ids query receives every collected container, not only the misses, and its
                // rows are read as container, key and amount in columns 0 to 2.
                input.idsQuery!!.call(idMappingsContainers).use { cursor ->
                    while (cursor.moveToNext()) {
                        val idsMap = idMappingsByContainerSerialId[cursor.getLong(0)]
                        // A row whose container was not passed in has no map and throws
                        // NullPointerException here.
                        idsMap!![cursor.getLong(1)] = cursor.getLong(2)
                    }
                    // Each miss is cached, including one whose map stayed empty because no row
                    // matched it.
                    for (containerId in unkownContainers) {
                        val idsMap = idMappingsByContainerSerialId[containerId]
                        if (idsMap != null) {
                            // Cache ids
                            input.cache!!.put(
                                containerId,
                                idsMap
                            )
                        }
                    }
                }
            }

            // Set targets to modifiables
            input.contentQuery!!.apply(
                mappingTableName,
                idMappingsKeys,
                idMappingsContainers
            ).use { dbResult ->
                var containerId: Long = -1
                // Starts empty with containerId -1, so the first row switches containers unless
                // its id is -1.
                var containerMap: Map<Long, Long>? = LinkedHashMap()
                val targets = ArrayList<BaseTarget?>()
                while (dbResult.moveToNext()) {
                    val target: BaseTarget? = input.targetExtractor!!.apply(dbResult, input.associatedCatalog)
                    // A null target from the extractor throws here.
                    targets.add(target!!)
                    val containerIdInCursor: Long = input.containerId!!.call(dbResult)!!
                    // The map is looked up again only when the container id changes, so rows
                    // grouped by container need one lookup per group.
                    if (containerId != containerIdInCursor) {
                        containerId = containerIdInCursor
                        containerMap = idMappingsByContainerSerialId[containerId]
                    }
                    if (target.overridable()) {
                        val amount = containerMap!![target.id()]
                        // An amount of 1 defers to isRemovable; otherwise the target stays
                        // overridable only for a positive amount, so 3 gives true while 0 or a
                        // missing key gives false.
                        target.setOverridable(if (amount != null && amount == 1L) target.isRemovable else amount != null && amount > 0)
                    }
                    // Containers in the content rows that hold no eligible modifiables get only
                    // the flag update.
                    val containers: ContainerGroup? =
                        idMappingsByContainer[containerId]
                    if (containers != null) {
                        val modifiablesToConfigure =
                            containers.modifiablesByKey[input.groupKeyExtractor!!.call(dbResult)]
                        if (modifiablesToConfigure != null) {
                            var more = false // At least 2 modifiables on the same object group.
                            // The first modifiable of a group gets more=false and each later one
                            // gets true, so three modifiables receive false, true, true.
                            for (modifiable in modifiablesToConfigure) {
                                modifiable.saveTarget(
                                    input.modifiableType,
                                    target,
                                    more
                                )
                                more = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Modifiables group in their destination container.
     */
    class ContainerGroup {
        /**
         * Keyed by the second value of fileableInfo, with each list kept in insertion order.
         */
        @JvmField
        val modifiablesByKey: MutableMap<Long, MutableList<Modifiable>> = LinkedHashMap()
    }

    /**
     * Callers set these public fields before calling saveOverridableTargets; modifiableType and
     * associatedCatalog are passed on as they are, even when null.
     */
    class SaveInput {
        /**
         * Modifiables to extract targets for.
         */
        @JvmField
        var modifiables: Collection<Modifiable>? = null

        /**
         * Database catalog.
         */
        @JvmField
        var associatedCatalog: Catalog? = null

        /**
         * Modifiable type.
         */
        @JvmField
        var modifiableType: Modifiable.ModifiableType? = null

        /**
         * Query ids about modifiables related to their containers.
         */
        @JvmField
        var idsQuery: Func1<Collection<Long>?, Cursor>? = null

        /**
         * Query targets with their group and container ids.
         */
        @JvmField
        var contentQuery: Func3<String, Collection<Long>?, Collection<Long>?, Cursor>? = null

        /**
         * Cache to manage container mappings.
         */
        @JvmField
        var cache: Cache<Long, MutableMap<Long, Long>>? = null

        /**
         * Cursor to target extractor.
         */
        @JvmField
        var targetExtractor: Func2<Cursor?, Catalog?, BaseTarget?>? = null

        /**
         * Cursor to target group extractor.
         */
        @JvmField
        var groupKeyExtractor: Func1<Cursor?, Long?>? = null

        /**
         * Cursor to container extractor.
         */
        @JvmField
        var containerId: Func1<Cursor?, Long?>? = null
    }
}
