package placement

/**
 * Surfaces a structure can be placed against.
 */
@Suppress("EnumEntryName")
enum class SupportType {
    floor,
    wall,
    ceiling,
    floor_and_wall,
    wall_or_ceiling,
    floor_or_wall_or_ceiling
}
