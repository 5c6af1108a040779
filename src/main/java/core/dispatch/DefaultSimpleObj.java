/*
 * Wraps a BasicObj as a SimpleObj and only passes it to the superclass constructor.
 */
package core.dispatch;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;

public class DefaultSimpleObj extends SimpleObj {

    public DefaultSimpleObj(BasicObj basicObj) {
        super(basicObj);
    }
}
