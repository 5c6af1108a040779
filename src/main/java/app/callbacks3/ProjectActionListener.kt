/*
 * Three callbacks, each receiving a nullable Project and an Int position, so implementers must
 * accept null projects.
 */
package app.callbacks3

import com.talrerel.osmose.core.model.objects.runtime.Project

interface ProjectActionListener {
    fun onProjectOpened(project: Project?, position: Int)

    fun onProjectRenamed(project: Project?, position: Int)

    fun onProjectDeleted(project: Project?, position: Int)
}
