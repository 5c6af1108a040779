/*
 * Derives texture placement data and 2D texture transform matrices from JSON material nodes.
 * buildTextureInfo fills a SceneSpec with the texture coordinate set, an offset and a scale. It
 * takes these from a supplied base matrix when one is given, otherwise from a mapping.uvTransform
 * matrix, and otherwise leaves a zero offset and unit scale. readTextureTransform builds a
 * Matrix32 from optional rotate, scale and offset fields, and it writes them in that order.
 */
package app.asset2;

import gltf.SceneModelLoader;
import json.JsonObject;
import json.JsonValue;
import math.Matrix32;
import matrix.Matrix42;
import asset.AssetResolver;
import scene.SceneSpec;
import app.geometry.FloatPoint;
import math.Vector32;
import vec4.Quaternion2;

public abstract class BaseTextureLoader extends MaterialParser {
    /**
     * The base matrix wins over the node's mapping, and ext and assets are not read here. The
     * scale from base is the length of the (values[0], values[3]) and (values[1], values[4])
     * pairs. For example, values[0]=3 and values[3]=4 give an x scale of 5.
     */
    public SceneSpec buildTextureInfo(final JsonObject node, final JsonObject ext, final Matrix32 base, final int texCord, final AssetResolver assets)
    {
        SceneSpec info = new SceneSpec();
        info.offset = new FloatPoint();
        info.scale = new FloatPoint(1f, 1f);
        info.texCoord = texCord;

        if(base != null)
        {
            // The offset starts at (0,0), so transforming it by base gives the point that base
            // maps the origin to.
            info.offset.transform(base);
            info.scale.set((float)Math.sqrt(base.values[0] * base.values[0] + base.values[3] * base.values[3]),
                    (float)Math.sqrt(base.values[1] * base.values[1] + base.values[4] * base.values[4]));
        }
        else if(node.get("mapping") != null)
        {
            JsonValue localElem = node.get("mapping").asObject().get("uvTransform");

            if(localElem != null)
            {
                // The uvTransform array becomes a Matrix42, and its translation, scale and
                // rotation are split out below.
                Matrix42 current = SceneModelLoader.buildMatrix(localElem.asArray());

                Vector32 tmpPos = new Vector32(0f);
                current.getTranslation(tmpPos);
                info.offset.x = tmpPos.x;
                info.offset.y = tmpPos.y;

                current.getScale(tmpPos);
                info.scale.x = tmpPos.x;
                info.scale.y = tmpPos.y;

                Quaternion2 rot = new Quaternion2();
                current.extractRotation(rot, false);

                // Rotation matrix around the axis by the extracted angle
                Matrix32 trans = new Matrix32();
                // The angle is passed through toRadians, so it is treated as degrees.
                double angle = rot.getAngle(Vector32.AXIS);
                float c = (float)Math.cos(Math.toRadians(angle));
                float s = (float)Math.sin(Math.toRadians(angle));
                float[] val = trans.values;
                float ycos = 1.f - c;

                // The entries follow the axis-angle rotation formula with ycos = 1 - c. For a zero
                // angle, c=1, s=0 and ycos=0, which gives the identity and leaves the offset
                // unchanged.
                val[0] = ycos * Vector32.AXIS.x * Vector32.AXIS.x + c;         val[1] = ycos * Vector32.AXIS.x * Vector32.AXIS.y - Vector32.AXIS.z * s;  val[2] = ycos * Vector32.AXIS.z * Vector32.AXIS.x + Vector32.AXIS.y * s;
                val[3] = ycos * Vector32.AXIS.x * Vector32.AXIS.y + Vector32.AXIS.z * s;  val[4] = ycos * Vector32.AXIS.y * Vector32.AXIS.y + c;         val[5] = ycos * Vector32.AXIS.y * Vector32.AXIS.z - Vector32.AXIS.x * s;
                val[6] = ycos * Vector32.AXIS.z * Vector32.AXIS.x - Vector32.AXIS.y * s;  val[7] = ycos * Vector32.AXIS.y * Vector32.AXIS.z + Vector32.AXIS.x * s;  val[8] = ycos * Vector32.AXIS.z * Vector32.AXIS.z + c;

                // Only the offset is rotated; the scale keeps the values extracted above.
                info.offset.transform(trans);
            }
        }
        return info;
    }

    /**
     * Expects elem to be a JSON object. rotate is in degrees, and missing fields fall back to
     * rotation 0, scale (1,1) and offset (0,0).
     */
    public Matrix32 readTextureTransform(final JsonValue elem)
    {
        Matrix32 res = new Matrix32();

        //Angle
        JsonValue angleElem = elem.asObject().get("rotate");
        if( angleElem!= null)
        {
            // Sets rotation first because the scale below multiplies entries 0, 1, 3 and 4, and
            // the offset writes below overwrite entries 6 and 7 directly.
            res.setRotation((float)Math.toRadians(angleElem.asFloat()));
        }
        else
        {
            res.setRotation((float)Math.toRadians(0f));
        }

        //Scale
        FloatPoint scale = MaterialLoader.parseVector2("scale", elem.asObject().get("scale"), 1.f, 1.f);
        // Entries 0 and 3 take the x scale and entries 1 and 4 take the y scale. This matches
        // buildTextureInfo, which reads scale back as the lengths of those same pairs.
        res.values[0] *= scale.x;
        res.values[3] *= scale.x;
        res.values[1] *= scale.y;
        res.values[4] *= scale.y;

        //Offset
        FloatPoint offset = MaterialLoader.parseVector2("offset", elem.asObject().get("offset"), 0.f, 0.f);
        // Entries 6 and 7 are assigned rather than multiplied, so the offset is stored exactly as
        // given whatever the rotation and scale are.
        res.values[6] = offset.x;
        res.values[7] = offset.y;

        return res;
    }
}
