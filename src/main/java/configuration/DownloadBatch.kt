package configuration

import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import com.talrerel.osmose.visualization.gdxengine.interfaces.ParametricModel
import app.files.DocumentFileKey
import app.files.FileDeleter
import java.io.File

/**
 * Files to download for a set of models, parametrics and documents.
 */
class DownloadBatch {
    /** Models of [modelGroups]. */
    val models: MutableList<Model3D<File>> = ArrayList()

    /** Groups the [models] come from. */
    val modelGroups: MutableList<ModelGroup<out Model3D<File>>> = ArrayList()

    /** Parametric models of [parametricGroups]. */
    val parametrics: MutableList<ParametricModel<File>> = ArrayList()

    /** Groups the [parametrics] come from. */
    val parametricGroups: MutableList<ModelGroup<out ParametricModel<File>>> = ArrayList()

    /** Extra [Document]s. */
    val documents: MutableList<Document> = ArrayList()

    /** Files of the groups and of the [documents] not downloaded yet. */
    val parts: MutableSet<DocumentFileKey> = LinkedHashSet()

    /** Clears this download. */
    fun clear() {
        models.clear()
        modelGroups.clear()
        parametrics.clear()
        parametricGroups.clear()
        documents.clear()
        parts.clear()
    }

    /** @return whether or not this `DownloadBatch` has models or parametrics. */
    fun hasContent(): Boolean = hasModels() || hasParametrics()

    /**
     * True as soon as one model group was loaded; documents alone never count as content.
     */
    fun hasModels(): Boolean = models.isNotEmpty()

    fun hasParametrics(): Boolean = parametrics.isNotEmpty()

    /** Replaces the content with the given groups and documents. */
    fun load(
        modelsToAdd: List<ModelGroup<out Model3D<File>>>,
        parametricsToAdd: List<ModelGroup<out ParametricModel<File>>>,
        extraDocuments: List<Document>,
    ) {
        // Clearing first makes load a full replacement, so groups from an earlier call never mix
        // with the new ones.
        clear()

        this.modelGroups.addAll(modelsToAdd)
        for (modelGroup in this.modelGroups) {
            models.add(modelGroup.model)
            // parts is a set, so a key shared by several groups is counted once, and insertion
            // order is kept.
            parts.addAll(modelGroup.parts)
        }

        this.parametricGroups.addAll(parametricsToAdd)
        // Parametric groups feed the same parts set as models, so a file used by both appears only
        // once.
        for (modelGroup in this.parametricGroups) {
            parametrics.add(modelGroup.model)
            parts.addAll(modelGroup.parts)
        }

        this.documents.addAll(extraDocuments)
        for (document in this.documents) {
            // Only documents not yet downloaded add a key, while group keys are always added.
            if (!document.isDownloaded) {
                parts.add(FileDeleter.keyOf(document))
            }
        }
    }

    /** Computes total size of [parts]. */
    fun getTotalSize(): Long {
        var totalSize: Long = 0
        for (part in parts) {
            // Each distinct key counts once; for two parts of 100 and 250 bytes the total is 350.
            totalSize += part.size
        }
        return totalSize
    }
}
