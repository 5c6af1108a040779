/*
 * Pairs a model with the download keys of its file entries.
 */
package configuration

import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import app.files.DocumentFileKey
import app.files.ModelFileEntry
import java.io.File

/** Holds all files linked to a model. */
class ModelGroup<MODEL : Model3D<File>>(val model: MODEL, entries: List<ModelFileEntry>) {
    /**
     * Entries whose key is null are dropped, and the list is built once, at construction.
     */
    val parts: List<DocumentFileKey> = entries.mapNotNull(ModelFileEntry::key)
}
