// Stand-in for a type the app names under this obfuscated name: a 3x3 matrix applied before a rigid
// transform. Its parts are georegression's/EJML's, but neither library has a class holding the two
// (checked in georegression 0.27.1), so this stays; fields as app.util.MiscUtils uses them.
package dh;

import georegression.struct.se.Se3_F64;
import org.ejml.data.DMatrixRMaj;

public class Transformable {
    /** Applied first (3x3), then M. */
    public DMatrixRMaj mat = new DMatrixRMaj(3, 3);
    public Se3_F64 M = new Se3_F64();
}
