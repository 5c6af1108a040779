package configurator.scripts;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A script's camera views: each configuration is shot from each view in turn, the next one from the first again. */
public class ScriptRunTest {

    @Test
    public void eachConfigurationIsShotFromEachViewThenTheNextFromTheFirst() {
        ScriptRun run = new ScriptRun("{\"script\": \"views\", \"camera_views\": [{\"name\": \"front\"}, {\"name\": \"side\"}], \"batches\": [{}]}");
        // A pass marked + keeps its configuration for another view.
        List<String> passes = new ArrayList<>();
        for (int pass = 0; pass < 4; pass++) {
            boolean another = run.hasNextView();
            passes.add(run.currentView().getName() + (another ? "+" : ""));
        }
        assertEquals(List.of("front+", "side", "front+", "side"), passes);
    }
}
