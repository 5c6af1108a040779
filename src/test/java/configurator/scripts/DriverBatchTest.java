package configurator.scripts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.lighting.ShadowConfig;
import json.JsonParser;

import org.junit.Test;

/** A script batch's lighting steps, each with the shadow simulation it is shot with. */
public class DriverBatchTest {

    /** A step's shadow keeps ShadowConfig's defaults for what it leaves out; a step without one has none. */
    @Test
    public void aStepsShadowKeepsTheDefaultsItLeavesOut() {
        DriverBatch batch = new DriverBatch(JsonParser.parse(
                "{\"steps\": [{\"name\": \"low\", \"shadow\": {\"radius\": 2, \"end_id\": 7}}, {\"name\": \"none\"}]}"));
        ShadowConfig shadow = batch.getSteps().get(0).getAction();
        assertEquals(2f, shadow.radius, 0f);
        assertEquals(-30f, shadow.lowerBound, 0f);
        assertEquals(1.5f, shadow.scale, 0f);
        assertEquals(-1L, shadow.startId);
        assertEquals(7L, shadow.endId);
        assertNull(batch.getSteps().get(1).getAction());
    }
}
