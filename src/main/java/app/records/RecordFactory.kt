/*
 * Builds RecordBuilder rows with default values: one for a structure, one for a shade, and two
 * file rows from buildThumbnailRecord and buildModelRecord. Each function makes a fresh
 * RecordBuilder, fills it inside apply and returns it. Values go in through the indexed maps
 * (longs, doubles, booleans) or through put* calls. Many columns are set to null explicitly, so
 * every listed key is assigned. The two file builders have the same shape and differ only in URL
 * path, fixed size, file type, fileable type and the directory derived from them.
 */
package app.records

import app.files.FileDeleter
import com.talrerel.osmose.core.model.enums.documents.InternalType
import com.talrerel.osmose.core.model.enums.furniture.CollisionStatus
import com.talrerel.osmose.core.model.enums.shades.ShadeOpacityStyle
import com.talrerel.osmose.core.model.enums.shades.ShadeRotationStyle
import com.talrerel.osmose.core.model.objects.server.Structure
import database.records.RecordBuilder

/**
 * Builds a record from the given identifiers and texts; every other column gets a default value.
 */
@Suppress("DuplicatedCode")
fun buildStructureRecord(id: Long, structureId: Long, name: String, reference: String, description: String) =
    RecordBuilder().apply {
        // The row key goes in _id here, while both file builders key their rows by internal_id.
        longs["_id"] = id
        putString("reference", reference)
        // internal_reference is filled from the same reference argument, so both columns start out
        // equal.
        putString("internal_reference", reference)
        putString("name", name)
        putString("short_description", null)
        putString("description", description)
        putString("url", null)
        longs["comment_number"] = null
        doubles["popularity"] = null
        longs["structure_id"] = structureId
        longs["dressing_id"] = null
        longs["theme_id"] = null
        longs["assembly_id"] = null
        longs["collection_id"] = null
        // Among the doubles, price alone gets a value (0.0); every other measurement and
        // parametric bound stays null.
        doubles["price"] = 0.0
        doubles["eco_tax"] = null
        putString("symbols", null)
        doubles["x"] = null
        doubles["y"] = null
        doubles["z"] = null
        doubles["x_overall"] = null
        doubles["y_overall"] = null
        doubles["z_overall"] = null
        doubles["left_excess"] = null
        doubles["front_excess"] = null
        doubles["up_excess"] = null
        doubles["diameter"] = null
        doubles["volume"] = null
        doubles["weight"] = null
        doubles["max_load"] = null
        putString("size", null)
        putString("materials", null)
        putString("colors", null)
        putString("provider_name", null)
        putString("family", null)
        putString("subfamily", null)
        longs["parcel_count"] = null
        doubles["parametric_depth_default"] = null
        doubles["parametric_depth_max"] = null
        doubles["parametric_depth_min"] = null
        doubles["parametric_height_default"] = null
        doubles["parametric_height_max"] = null
        doubles["parametric_height_min"] = null
        doubles["parametric_width_default"] = null
        doubles["parametric_width_max"] = null
        doubles["parametric_width_min"] = null
        doubles["parametric_door_max_width"] = null
        doubles["parametric_door_min_width"] = null
        doubles["workspace_x"] = null
        doubles["workspace_y"] = null
        doubles["workspace_z"] = null
        doubles["workspace_offset_x"] = null
        doubles["workspace_offset_y"] = null
        doubles["workspace_offset_z"] = null
        longs["position"] = null
        // collision_status is filled from the server value of CollisionStatus.BOX rather than left
        // null.
        putString("collision_status", CollisionStatus.BOX.serverValue())
    }

/**
 * Ties the file row to the given id twice, through internal_id and fileable_id, which always hold
 * the same value.
 */
fun buildThumbnailRecord(id: Long, geometryId: String) = RecordBuilder().apply {
    longs["internal_id"] = id
    putString("internal_type", InternalType.HOME_BY_ME.value())
    putString(
        "url",
        "https://assets.example/data/geometries/$geometryId/Thumbnails/512.jpg"
    )
    // size is a fixed literal and is not measured from the file.
    longs["size"] = 25000L
    longs["position"] = null
    putString("file_type", "photo")
    longs["fileable_id"] = id
    putString("fileable_type", "furniture")
    // The directory is derived from the same file type, fileable type and id written in this row,
    // so changing one of them here alone would leave the row inconsistent.
    putString("directory", FileDeleter.directoryFor("photo", "furniture", id))
    booleans["downloaded"] = false
    booleans["ignored"] = false
    // Wall-clock milliseconds at build time, so two builds of the same row differ in this column.
    longs["last_modification"] = System.currentTimeMillis()
}

fun buildShadeRecord(id: Long, catalogId: Long) = RecordBuilder().apply {
    putLong("_id", id)
    putString("name", null)
    putDouble("price", 0.0)
    putLong("catalog_id", catalogId)
    putString("reference", null)
    putDouble("surface", null)
    putString("opacity_style", ShadeOpacityStyle.DEACTIVATED.serverValue())
    putString("rotation_style", ShadeRotationStyle.DEACTIVATED.serverValue())
    putBoolean("is_room", false)
    // Structure packs the three booleans into one int flag, so reordering the arguments changes
    // the stored value.
    putInt(
        "support",
        Structure.dbSupportFlagFromBooleans(false, true, false)
    )
    putInt(
        "transformation",
        Structure.dbTransformationFlagFromBooleans(true, false, true)
    )
    putBoolean("is_shelf", false)
    putBoolean("needs_shelf", false)
}

/**
 * Same layout as buildThumbnailRecord, but with file type "model" and fileable type "structure";
 * geometryId is inserted into the URL path as given.
 */
fun buildModelRecord(id: Long, geometryId: String) = RecordBuilder().apply {
    longs["internal_id"] = id
    putString("internal_type", InternalType.HOME_BY_ME.value())
    putString("url", "https://assets.example/data/geometries/$geometryId/BM3/Lod_1_std.BM3")
    longs["size"] = 500000L
    longs["position"] = null
    putString("file_type", "model")
    longs["fileable_id"] = id
    putString("fileable_type", "structure")
    putString("directory", FileDeleter.directoryFor("model", "structure", id))
    booleans["downloaded"] = false
    booleans["ignored"] = false
    longs["last_modification"] = System.currentTimeMillis()
}
