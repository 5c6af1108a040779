// Stand-in for the image-picker library's ImageProvider enum (Dhaval2404 ImagePicker style), named
// k3.a_2 by the app; the library is not served here. Written from catalog/ui/PhotoClickListener.
package k3;

/** Where a picked image comes from. */
public enum a_2 {
  /** The gallery (a document pick of an image). */
  GALLERY,
  /** The camera (a capture into a new image). */
  CAMERA,
  /** Let the user choose between camera and gallery. */
  BOTH
}
