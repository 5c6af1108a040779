package grid

import items.ListItem
import qg.c_2

/**
 * A cell of a grid list: a content cell showing [C] in a holder of type [VH], or an empty header or
 * footer cell of a given size that spans the whole row.
 */
abstract class GridItem<C, VH : c_2> : ListItem<C> {
    constructor(content: C) : super(content)
    constructor(footer: Boolean, size: Int) : super(footer, size)
}
