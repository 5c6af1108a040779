package database.records

/**
 * Contains a table name along with a list of its rows.
 */
class MappingResult(
    val tableName: String,
    val records: List<RecordBuilder>
)
