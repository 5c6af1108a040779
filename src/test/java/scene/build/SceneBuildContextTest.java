package scene.build;

import static org.junit.Assert.assertEquals;

import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d;

import configurator.ConfiguratorState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import tracking.TrackingStatus.TrackingPhase;

/**
 * The user's part while the AR session has no furniture or is not in AR: the phase of its tracking
 * does not tell (ConfiguratorActivityTest shows the phases with a furniture in AR).
 */
@RunWith(RobolectricTestRunner.class)
public class SceneBuildContextTest {

    @Test
    public void withoutAFurnitureArAsksForOneWhateverThePhaseAndAnotherModeForNothing() {
        ConfiguratorState state = new ConfiguratorState();
        state.setMode(Mode3d.AR);
        assertEquals(SceneBuildContext.UserContext.AR_NEEDS_FURNIURE, SceneBuildContext.userContext(state, TrackingPhase.SEARCHING, null));
        state.setMode(Mode3d.VIEWER);
        assertEquals(SceneBuildContext.UserContext.NONE, SceneBuildContext.userContext(state, TrackingPhase.INITIALIZING, null));
    }
}
