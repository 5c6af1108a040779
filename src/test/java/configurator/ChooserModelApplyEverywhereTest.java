/*
 * Builds a two-zone sofa whose reference joins the seat and arm configuration targets, with RED on
 * the seat and BLUE on the arm. It then adds the configuration to the app's project and loads the
 * structure's shade section through the chooser model. The test applies the arm's blue shade first
 * with auto-apply forced off, then forced on. After each step it checks the reference and the
 * number of shades.
 */
package configurator;

import static org.junit.Assert.assertEquals;

import com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationTestCatalog;
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem;
import com.talrerel.osmose.core.model.objects.server.Shade;
import com.talrerel.osmose.core.model.objects.server.Zone;
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode;

import java.util.Collections;

import app.controller.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shade chooser's "apply everywhere": a shade chosen on one zone goes on the section's other
 * zones when forced, and only on its own when forbidden; the configuration's reference follows
 * (ChooserPanelTest takes the zone's default through the panel).
 */
@RunWith(RobolectricTestRunner.class)
public class ChooserModelApplyEverywhereTest {

    /**
     * Set by shadeSection and read by the test after each chooser call.
     */
    private ConfigurationTestCatalog sofa;
    private Shade blue;

    /** A sofa in the configurator's project, RED on its seat and BLUE on its arm. */
    private ChooserModel.SectionState shadeSection(boolean armAppliesEverywhere) {
        sofa = new ConfigurationTestCatalog(ConfigurationTestCatalog.catalog(null, null),
                "[CONFIG_TARGET_REFERENCE;seat]-[CONFIG_TARGET_REFERENCE;arm]");
        Zone seat = sofa.addZone(sofa.structure, 10L, "seat_mat", "seat");
        // Built field by field rather than through addZone, whose calls here take no overridable
        // or auto-apply setting.
        Zone.ZoneTempData armData = new Zone.ZoneTempData();
        armData.id = 11L;
        armData.name = "arm_mat";
        armData.configTarget = "arm";
        armData.materialIds = Collections.singletonList("arm_mat");
        armData.overridable = true;
        // The test passes false, so only the AutoApplyMode given to applyPartChoice decides
        // whether the seat also takes the arm's shade.
        armData.autoApplyEverywhere = armAppliesEverywhere;
        armData.catalog = sofa.catalog;
        Zone arm = new Zone(armData);
        sofa.structure.saveTarget(ModifiableType.SHADES, arm, false);
        sofa.putShade(sofa.structure, seat, 500L, "RED");
        // The arm's shade is kept so the test can choose it again through a PartChooserItem.
        blue = sofa.putShade(sofa.structure, arm, 501L, "BLUE");
        // The accessory state built next carries only the configuration's id, so the configuration
        // is added to the app's project first.
        AppController.Companion.requireInstance().data().getProject().addConfiguration(sofa.configuration);
        ChooserModel.AccessoryState structure = new ChooserModel.AccessoryState(
                sofa.configuration.getId(), ChooserModel.AccessoryState.Kind.STRUCTURE, sofa.structure);
        // Loading is asynchronous; blockingGet waits for it, and the result is cast to the section
        // state that applyPartChoice takes.
        return (ChooserModel.SectionState) AppController.Companion.requireInstance().chooserModel().loadShadeItems(structure).blockingGet();
    }

    @Test
    public void aForcedChoiceCoversTheOtherZonesAndAForbiddenOneOnlyItsOwn() {
        ChooserModel.SectionState shades = shadeSection(false);
        assertEquals("RED-BLUE", sofa.configuration.reference());

        ChooserModel model = AppController.Companion.requireInstance().chooserModel();
        // Forbidden auto-apply puts BLUE only on the arm, which already has it, so the reference
        // stays "RED-BLUE".
        model.applyPartChoice(new PartChooserItem(blue), shades, AutoApplyMode.FORCE_NO_AUTOAPPLY);
        assertEquals("RED-BLUE", sofa.configuration.reference());

        model.applyPartChoice(new PartChooserItem(blue), shades, AutoApplyMode.FORCE_AUTOAPPLY);
        // Forced auto-apply puts BLUE on the seat as well, in spite of the zone's own false flag.
        assertEquals("BLUE-BLUE", sofa.configuration.reference());
        // Still one shade per zone: the seat's RED is replaced, not joined.
        assertEquals(2, sofa.configuration.shades().size());
    }
}
