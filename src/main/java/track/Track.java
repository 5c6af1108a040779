package track;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

import math.Vector32;
import vec4.Quaternion2;

/** Something placed in a model's space: a position and a rotation, read from its anchors file. */
public class Track {
    public final Vector3 position = new Vector32(0.0f);
    public final Quaternion rotation = new Quaternion2();
}
