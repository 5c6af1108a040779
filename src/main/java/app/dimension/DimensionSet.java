package app.dimension;

/**
 * A set of dimensions to show over the scene: the value MaskCommand's kind 1 gives the scene's
 * {@link attributes.DimensionAttributes}, which builds its dimensions again from it.
 */
public class DimensionSet {
}
