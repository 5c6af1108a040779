/*
 * Builds, once on object initialization, trigger SQL that removes a deleted project's
 * local_tag_link rows, matched by old._id and the PROJECT type's dbValue.
 */
package storage.schema

import com.talrerel.osmose.core.model.interfaces.Taggable

object ProjectDeleteTrigger {

  val projectDeleteTriggerSql =
      StringBuilder()
          .append("CREATE TRIGGER IF NOT EXISTS ")
          .append("project_delete_cleanup")
          .append(" AFTER DELETE ON ").append("project")
          .append(" BEGIN DELETE FROM ").append("local_tag_link")
          .append(" WHERE ")
          .append("taggable_id = old._id")
          .append(" AND ")
          .append("taggable_type = \"").append(Taggable.TaggableType.PROJECT.dbValue).append("\"")
          .append("; END;")
          .toString()
}
