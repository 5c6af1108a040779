package tables

/** Cache table of the zones a dressing applies to, with how it applies there. */
class DressingTargetTable {
    fun tableName(): String = "dressing_targets"
}
