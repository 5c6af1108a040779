package com.talrerel.osmose.core.model.objects.runtime.configurationconverter;

import com.talrerel.osmose.core.model.enums.enums_3d.ModelType;
import com.talrerel.osmose.core.model.interfaces.Modifiable;
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance;
import com.talrerel.osmose.core.model.objects.server.BasePart;

/**
 * Pairs a part instance with its part and the modifiable type it is read as.
 */
class PartToConvert
{
    public Modifiable.ModifiableType type;
    public PartInstance partInstance;
    public BasePart part;

    private PartToConvert(
            Modifiable.ModifiableType type,
            PartInstance partInstance,
            BasePart part
    ) {
        this.type = type;
        this.partInstance = partInstance;
        this.part = part;
    }

    /**
     * Only accessory parts map to ACCESSORIES; every other model type is treated as SHADES.
     */
    public static PartToConvert fromPart(PartInstance partInstance, BasePart part) {
        final Modifiable.ModifiableType modifiableType =
                (part.partType() == ModelType.accessory) ? Modifiable.ModifiableType.ACCESSORIES :
                        Modifiable.ModifiableType.SHADES;
        return new PartToConvert(modifiableType, partInstance, part);
    }


    /**
     * Creates a part to convert for the old way of reading configuration ids, where only the
     * type and the instance are known and no part is attached.
     */
    public static PartToConvert oldSystem(Modifiable.ModifiableType type, PartInstance partInstance) {
        // The part stays null, so users of this object must not assume part is set.
        return new PartToConvert(type, partInstance, null);
    }

}
