/*
 * Models a part priced by area: each unit covers a fixed surface, and once a surface to fill is
 * set, the unit count is worked out lazily by rounding up and cached until that surface changes.
 * The part also holds price configurations; it is hidden from the recap when an IGNORE_PRICE rule
 * is active in the current configuration, and mainValueFor supplies its raw price for the two
 * variables it supports. Every public copy goes through one private copy method. That method
 * rebuilds temp data, carries over surfaceToFill and the price configurations, and can also carry
 * rotationOffset as runtime info.
 */
package com.talrerel.osmose.core.model.objects.server;

import com.talrerel.osmose.core.model.configuration.ModelConfiguration;
import com.talrerel.osmose.core.model.enums.SortingOrder;
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.enums.prices.ConfigurableType;
import com.talrerel.osmose.core.model.enums.prices.Variable;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.Optionable;
import com.talrerel.osmose.core.model.interfaces.PriceConfigurable;
import com.talrerel.osmose.core.model.interfaces.Taggable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ItemSorting;
import com.talrerel.osmose.core.model.objects.runtime.configuration.ModuleManager;
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory;

import app.text.normalize.CommonUtils;
import app.text.normalize.Pair;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Shade extends BasePart<Shade, ShadeCategory> implements PriceConfigurable, Taggable<ServerTag> {

    /**
     * Copies get a new list holding the same PriceConfiguration objects.
     */
    private final List<PriceConfiguration> priceConfigurations = new ArrayList<>();
    private final BigDecimal surface; // surface covered by one unit
    private final String unit;

    /**
     * Null until setSurfaceToFill is called; it enters hashCode and compareRuntimeInfo.
     */
    private BigDecimal surfaceToFill; // surface in which to put the shades
    /**
     * Cache for numberOfUnitsForSurface, cleared whenever setSurfaceToFill runs.
     */
    private BigDecimal unitsToUse; // the caching of the number of units necessary
    private PriceConfigurableInfo priceConfigurableInfo;
    /**
     * Runtime value carried only by copyRuntimeInfo; copyWithoutRuntimeInfo leaves it null.
     */
    public Float rotationOffset;

    public Shade(ShadeTempData shade) {
        super(shade);
        surface = shade.surface;
        unit = shade.unit;
    }

    @Override
    public boolean hasPriceConfigurations() {
        return !priceConfigurations.isEmpty();
    }

    public boolean hasUnitDetails(boolean unitSpecifically) {
        // Both surfaces are needed for the unit count; passing true also requires a unit label.
        boolean res = surfaceToFill != null && surface() != null;
        if (unitSpecifically) {
            res = res && unit != null;
        }
        return res;
    }

    @Override
    public int hashCode()
    {
        int hash = super.hashCode();
        // The hash follows surfaceToFill, so it changes each time that value is set.
        hash = CommonUtils.combineHash(hash, surfaceToFill);
        return hash;
    }

    @Override
    public boolean isDisplayedInRecapIfNotOverridable()
    {
        return ModelConfiguration.areNonConfigurableShadesDisplayedInRecap;
    }

    @Override
    public boolean isDisplayedInRecapInternal()
    {
        // A shade with no price configurations is always shown.
        if (!hasPriceConfigurations()) {
            return true;
        }

        Configuration configuration = configuration();
        // With no current configuration, no rule can be checked, so the shade is shown.
        if (configuration == null) return true;

        for (PriceConfiguration priceConfiguration : priceConfigurations)
        {
            // The first IGNORE_PRICE configuration found active hides the shade; other variables
            // never hide it.
            if (priceConfiguration.variable() == Variable.IGNORE_PRICE &&
                    configuration
                            .prices()
                            .configurables()
                            .isRuleActivated(this, priceConfiguration)
                )
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isPhotoMirrorNeeded() {
        return false;
    }

    @Override
    public int locationHashcode()
    {
        return relationship().hashCode();
    }

    @Override
    public BigDecimal mainValueFor(Variable variable) throws IllegalArgumentException
    {
        switch (variable)
        {
            // Both supported variables yield the same raw price; any other variable throws.
            case IGNORE_PRICE:
            case PERCENT_FURNITURE_PRICE:
                return rawPrice(true);
            default: throw new IllegalArgumentException("Price configuration variable not supported");
        }
    }

    @Override
    public Modifiable.ModifiableType modifiableType()
    {
        return Modifiable.ModifiableType.SHADES;
    }

    @Override
    public ModuleManager moduleManager()
    {
        // Uses the parent optionable's module manager, or null when there is no parent.
        Optionable optionable = parentOptionable();
        return optionable != null ? optionable.moduleManager() : null;
    }

    public BigDecimal numberOfUnitsForSurface() {
        if (unitsToUse == null && hasUnitDetails(false)) {
            // Rounds up to whole units: 10 to fill with 3 per unit gives 3.33, so 4 units. If
            // either surface is missing, null is returned and nothing is cached. A zero unit
            // surface makes divide throw ArithmeticException.
            unitsToUse = surfaceToFill.divide(surface, 0, RoundingMode.CEILING);
        }
        return unitsToUse;
    }

    @Override
    public ModelType partType()
    {
        return ModelType.shade;
    }

    @Override
    public PriceConfigurableInfo priceConfigurableInfo()
    {
        if (priceConfigurableInfo == null) {
            // Built once, with the parent id read from the relationship at the first call; later
            // relationship changes do not update it.
            priceConfigurableInfo = new PriceConfigurableInfo(ConfigurableType.SHADE, id(), relationship().location().parentId);
        }

        return priceConfigurableInfo;
    }

    @Override
    public List<PriceConfiguration> priceConfigurations()
    {
        return priceConfigurations;
    }

    public void setSurfaceToFill(BigDecimal surfaceToFill) {
        this.surfaceToFill = surfaceToFill;
        // Clearing the cache makes the next numberOfUnitsForSurface call recompute from the new
        // surface.
        this.unitsToUse = null; // We have to recalculate units
    }

    @Override
    public SortingOrder sortingOrder(ItemSorting sorting) {
        return sorting.shades;
    }

    public BigDecimal surface() {
        return surface;
    }

    public BigDecimal surfaceToFill() {
        return surfaceToFill;
    }

    @Override
    public long taggableId() {
        return id();
    }

    @Override
    public TaggableType taggableType() {
        return TaggableType.SHADES;
    }

    @Override
    public Collection<ServerTag> tags() {
        // Always throws, so callers must not ask a Shade for its tags.
        throw new UnsupportedOperationException("Shade does not needs tags to be loaded for now");
    }

    public String unit() {
        return unit;
    }

    @Override
    public Collection<Zone> zones() {
        return Collections.emptyList();
    }

    @Override
    public int compareRuntimeInfo(BasePart<?, ?> b)
    {
        BigDecimal aQty = surfaceToFill;
        // Casts directly, so comparing with a part that is not a Shade throws ClassCastException.
        BigDecimal bQty = ((Shade) b).surfaceToFill;
        return CommonUtils.compareNullable(aQty, bQty);
    }

    public final void copyRuntimeInfo(Shade from)
    {
        rotationOffset = from.rotationOffset;
    }

    @Override
    public Pair<String, Long> getFileableInfoInternal() {
        return new Pair<>("shade", id());
    }

    @Override
    public final Shade copy() {
        // Keeps the same id and relationship and copies runtime info; copyWithoutRuntimeInfo
        // instead uses the new category as relationship and leaves rotationOffset null.
        return copy(id(), relationship(), true);
    }

    @Override
    public final Shade copyWithoutRuntimeInfo(PartInstance newCategory)
    {
        return copy(id(), newCategory, false);
    }

    public final Shade copy(long newId) {
        return copy(newId, relationship(), true);
    }

    public final Shade copy(PartInstance newRelationship)
    {
        return copy(id(), newRelationship, true);
    }

    private Shade copy(long newId, PartInstance newRelationship, boolean copyRuntimeInfo) {
        ShadeTempData data = new ShadeTempData();
        // Base part data is filled first; the id is set afterwards so that newId replaces the
        // copied one.
        fillTempData(data, newRelationship);
        data.id = newId;
        data.surface = surface;
        data.unit = unit;
        Shade copy = new Shade(data);
        copyExtraInfoIn(copy);
        // Done through the setter so the copy starts with an empty unit cache.
        copy.setSurfaceToFill(surfaceToFill);
        copy.priceConfigurations.addAll(priceConfigurations);
        if (copyRuntimeInfo)
        {
            copy.copyRuntimeInfo(this);
        }
        return copy;
    }

    /**
     * Unit surface and label fields, set before passing the data to the constructor.
     */
    public static class ShadeTempData extends PartTempData {
        public BigDecimal surface;
        public String unit;
    }
}
