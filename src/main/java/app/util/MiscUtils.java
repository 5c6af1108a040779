/*
 * Static helpers for several unrelated jobs: easing and text formatting (placeholder filling,
 * capitalization, CSV lines, display names), plane and space geometry (a conic turned into a
 * rotated ellipse, rotation matrix to and from axis-angle, point-to-line distance, a two-step
 * point transform), GLSL source builders for a vertex shader and two fragment shaders, and a typed
 * database query. The only shared state is the static injector field, which resolve, logDebug and
 * getSettings read, so it has to be assigned before any of those three run. Every other method
 * depends only on its arguments. Several geometry methods take an optional output object, allocate
 * one when it is null, fill it and return it. The fragment builders take two caller strings:
 * constants, pasted just before main, and snippet, pasted inside main where it can read the shared
 * lighting terms and set specularTerm.
 */
package app.util;

import android.net.Uri;

import kotlin.text.StringsKt;

import com.badlogic.gdx.Gdx;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import database.records.RecordBuilder;

import s0.MathOps;

import zf.Injector;

import storage.Database;
import database.Cursor;
import database.records.QueryBuilder;
import database.records.TypedCursor;

import georegression.struct.curve.EllipseQuadratic_F64;

import georegression.struct.curve.EllipseRotated_F64;

import georegression.struct.so.Rodrigues_F64;

import org.ejml.data.DMatrixRMaj;

import georegression.struct.point.Vector2D_F64;

import georegression.struct.point.Vector3D_F64;

import georegression.struct.line.LineParametric2D_F64;

import georegression.struct.point.Point2D_F64;

import georegression.struct.point.Point3D_F64;

import georegression.struct.se.Se3_F64;

import dh.Transformable;

import georegression.geometry.GeometryMath_F64;

import georegression.transform.se.SePointOps_F64;

import georegression.misc.GrlConstants;

import app.shader4.TextureShaderSnippets;

import zf.Application2;

import m9.Constants;

/**
 * All members are static, and the only field is static too, so an instance made through the public
 * constructor carries no state of its own.
 */
public class MiscUtils {
	/**
	 * Assigned from outside this class. logDebug and getSettings read it (its settings), and
	 * resolve reads its bindings, so it must be set before any of them is called.
	 */
	public static Injector injector;

	public MiscUtils() {
	}

	/**
	 * Cubic ease-in-out. It returns start at time 0, start + change/2 at the midpoint and start +
	 * change at time == duration. time is first rescaled into half-durations, so the first branch
	 * covers the first half and the second branch covers the rest. duration must be nonzero,
	 * because division by zero gives infinity or NaN. time outside [0, duration] is not clamped,
	 * so the cubic keeps going beyond the end values.
	 */
	public static float easeInOutCubic(float time, float start, float change, float duration) {
		// Worked example: time 0.25, duration 1, start 0, change 10 rescales time to 0.5. That is
		// below 1, so the result is 5 × 0.125 = 0.625.
		if((time /= duration * 0.5F) < 1.0F) {
			return change * 0.5F * time * time * time + start;
		} else {
			// Shifts time from [1, 2] into [-1, 0], so the cubic climbs from start + change/2
			// toward start + change. Example: time 0.75, duration 1, change 10 rescales to 1.5,
			// becomes -0.5, and gives 5 × (-0.125 + 2) = 9.375. At the exact midpoint time is 1
			// and lands here, giving 5 × (-1 + 2) = 5.
			time -= 2.0F;
			return change * 0.5F * (time * time * time + 2.0F) + start;
		}
	}

	/**
	 * Replaces each %d, %s or %f token, left to right, with the next argument's toString. The
	 * letter does no formatting and no type check: %d with "x" inserts x, and %f with 1.5 inserts
	 * 1.5. Surplus arguments are ignored. Too few arguments throw an Error, which a catch
	 * (Exception) block does not stop. Example: ("%s has %d items", "Cart", 3) gives "Cart has 3
	 * items". There is no escape form: "%%s" still matches the %s part and gives a literal %
	 * followed by the argument.
	 */
	public static String formatPlaceholders(String template, Object... args) {
		// The pattern is compiled again on every call. Group 1 is the whole two-character token.
		Matcher matcher = Pattern.compile("(%[dsf])").matcher(template);
		// appendReplacement and appendTail both write into this buffer. It collects the template
		// text between tokens as well as the inserted arguments.
		StringBuffer out = new StringBuffer();
		int i = 0;

		while (matcher.find()) {
			// The count is checked before indexing, so a missing argument is reported as this
			// Error and not as an ArrayIndexOutOfBoundsException.
			if (i >= args.length) {
				throw new Error("More formats than arguments!");
			}

			// Arguments are consumed strictly in token order, whatever letter the token has.
			Object arg = args[i++];
			String s = arg == null ? "null" : arg.toString();
			// Each token is replaced at its own position in the template, so text inserted by an
			// earlier arg is never scanned again. The replacement is quoted so that $ or \ in
			// an arg is inserted verbatim and not read as a group reference.
			matcher.appendReplacement(out, Matcher.quoteReplacement(s));
		}

		// Copies the text after the last token into the result. When the template has no token at
		// all, this copies the whole template.
		matcher.appendTail(out);
		return out.toString();
	}

	/**
	 * Appends Constants.FALLBACK to text that contains at least one non-whitespace character.
	 * Empty or all-whitespace text is returned unchanged, with nothing appended.
	 */
	public static final String appendIfNotBlank(String text) {
		return !StringsKt.isBlank(text) ? text + Constants.FALLBACK : text;
	}

	/**
	 * Capitalizes first and then tests for blankness. Capitalizing cannot change that test,
	 * because only a lower-case first letter is altered and a letter is never blank. An empty
	 * string stays empty.
	 */
	public static final String normalizeName(String text) {
		return appendIfNotBlank(capitalize(text));
	}

	/**
	 * Upper-cases the first character when it is lower-case and keeps the rest as is. Where the
	 * upper case of a character is not a single letter, it follows title-case rules. Empty text is
	 * returned unchanged, and a null fails on length(). Characters that are not lower-case, such
	 * as digits and upper-case or title-case letters, are kept, so "Abc" and "1abc" come back
	 * unchanged.
	 */
	public static final String capitalize(String text) {
		if (text.length() <= 0) {
			return text;
		}

		StringBuilder builder = new StringBuilder();
		char c = text.charAt(0);
		String head;
		// Only a lower-case first character is changed. Every other first character falls through
		// to the else branch.
		if(Character.isLowerCase(c)) {
			// Upper-cases in the default locale first, so locale rules apply. For example, under a
			// Turkish locale 'i' becomes the dotted 'İ', not 'I'.
			head = String.valueOf(c).toUpperCase(Locale.getDefault());
			// Some characters expand to several upper-case characters. Only the first is kept
			// upper-case and the rest are lowered with ROOT, so "ßtraße" becomes "Sstraße" instead
			// of "SStraße".
			if(head.length() > 1) {
				// U+0149 keeps its full upper-case expansion
				if(c != 329) {
					head = head.charAt(0) + head.substring(1).toLowerCase(Locale.ROOT);
				}
			}
			else if(head.equals(String.valueOf(c).toUpperCase(Locale.ROOT))) {
				head = String.valueOf(Character.toTitleCase(c));
			}
		}
		else {
			head = String.valueOf(c);
		}

		// Only index 0 is examined. The remainder, from index 1 on, is copied unchanged after
		// head, and head can be longer than one character after an expansion.
		return builder.append((Object) head).append(text.substring(1)).toString();
	}

	// quotes every value, doubling inner quotes; null values are written as null
	public static String toCsvLine(List<String> data) {
		// The capacity is an estimate of ten characters per value, and the builder grows past it
		// as needed. An empty list gives an empty string with no newline, because the newline is
		// only written after the last value.
		StringBuilder csvString = new StringBuilder(data.size() * 10);

		// Values are written in list order. The index, not an iterator, is used because the loop
		// needs to know which value is last.
		for(int ii = 0; ii < data.size(); ++ii) {
			String value = data.get(ii);
			// StringBuilder.append writes a null String as the four letters null, without quotes.
			// A value that is the text null is written quoted, as "null".
			if(value == null) {
				value = null;
			}
			else {
				// Room for the value plus the two enclosing quotes and a few doubled inner quotes.
				StringBuilder sbExtension = new StringBuilder(value.length() + 4);
				sbExtension.append('"');
				// The per-character scan only runs when the value contains a quote. Otherwise the
				// value is copied in one append.
				if(value.indexOf('"') != -1) {
					int len = value.length();

					// Each quote is written twice, first the extra one and then the character
					// itself, so a"b becomes "a""b" once the enclosing quotes are added.
					for(int jj = 0; jj < len; ++jj) {
						char nextChar = value.charAt(jj);
						if(nextChar == '"') {
							sbExtension.append('"');
						}

						sbExtension.append(nextChar);
					}
				}
				else {
					sbExtension.append(value);
				}

				sbExtension.append('"');
				value = sbExtension.toString();
			}

			csvString.append(value);
			// The last value ends the line with \n, and every other value is followed by a comma,
			// so ["a", null] gives "a",null and a newline. Because every non-null value is quoted,
			// commas and line breaks inside a value need no further escaping.
			if(ii == data.size() - 1) {
				csvString.append('\n');
			}
			else {
				csvString.append(",");
			}
		}

		return csvString.toString();
	}

	/**
	 * Orders null before any non-null value: (null, x) gives -1, (x, null) gives 1 and (null,
	 * null) gives 0. compareTo is called only when both are non-null, so its sign convention
	 * passes through unchanged.
	 */
	public static final <T> int compareNullable(Comparable<? super T> previous, T next) {
		return previous != null ? (next != null ? previous.compareTo(next) : 1) : (next != null ? -1 : 0);
	}

	// converts the conic's coefficients into center, semi-axes and rotation
	public static EllipseRotated_F64 computeEllipse(EllipseQuadratic_F64 conic, EllipseRotated_F64 ellipse) {
		// The result is written into ellipse when one is given, so a caller can reuse one object;
		// otherwise a new one is allocated and returned. Worked example: x²/4 + y² = 1 has A 0.25,
		// B 0, C 1, D and E 0, F -1. Both center numerators vanish, so the center is the origin.
		// scale is 1/(0 − (−1)) = 1, sum is 1.25 and root is 0.75, so the eigenvalues are 1 and
		// 0.25. That gives a = 2 and b = 1, and the else branch gives (0.75, 0), so phi is 0 and
		// the long axis lies along x.
		if (ellipse == null) {
			ellipse = new EllipseRotated_F64();
		}

		double a = conic.A;
		double b = conic.B;
		double c = conic.C;
		// D and E are doubled before any use, and the center formulas read these doubled values.
		// A, B and C are used as stored.
		double d = conic.D * 2.0D;
		double e = conic.E * 2.0D;
		double f = conic.F;
		// center is the result's own center object, so writing its x and y sets the returned
		// center directly.
		Point2D_F64 center = ellipse.center;
		double det = MathOps.compute(a, c, b * b, 2.0D);
		// The center comes from the doubled linear terms divided by det. A det of zero makes these
		// divisions return infinity or NaN.
		double centerX = (c * d - b * e) / det;
		center.x = centerX;
		double centerY = (e * a - d * b) / det;
		center.y = centerY;
		// Inverts the quadratic form [[A, B], [B, C]] evaluated at the center, minus F. Scaling A,
		// B and C by that value makes the ellipse, measured from its center, the set where the
		// scaled form equals 1. That is what lets the semi-axes be read off as 1/sqrt(eigenvalue).
		double scale = 1.0D / (c * centerY * centerY + (2.0D * b * centerX * centerY + a * centerX * centerX) - f);
		double scaledA = a * scale;
		double scaledB = b * scale;
		double scaledC = scale * c;
		double diff = scaledA - scaledC;
		// The eigenvalues of the symmetric matrix [[scaledA, scaledB], [scaledB, scaledC]] are
		// (sum ± root)/2. root is a square root and so never negative, which makes largerEigen the
		// larger of the two.
		double root = Math.sqrt(4.0D * scaledB * scaledB + diff * diff);
		double sum = scaledA + scaledC;
		double largerEigen = (sum + root) / 2.0D;
		// The smaller eigenvalue gives the longer axis, so semiAxisA is never less than
		// semiAxisB.
		ellipse.a = 1.0D / Math.sqrt((sum - root) / 2.0D);
		// A non-positive eigenvalue makes Math.sqrt return NaN for that semi-axis. That happens
		// when scale has the wrong sign or the coefficients do not describe an ellipse.
		ellipse.b = 1.0D / Math.sqrt(largerEigen);
		double yComponent = scaledB;
		double xComponent;
		// Both branches build a vector along the same axis; which one is used depends on whether
		// scaledA or scaledC is larger. Negating yComponent inside atan2 turns it into the
		// eigenvector of the smaller eigenvalue, so phi points along semi-axis a. Example: scaledA
		// 1, scaledB 0, scaledC 0.25 takes this branch with (0, 0.75), and atan2(-0.75, 0) gives
		// -π/2, the y axis.
		if (scaledA >= scaledC) {
			xComponent = scaledB;
			yComponent = largerEigen - scaledC;
		} else {
			xComponent = largerEigen - scaledA;
		}

		double angle = Math.atan2(-yComponent, xComponent);
		ellipse.phi = angle;
		// Folds phi into [-π/2, π/2]. An axis and its opposite describe the same ellipse, so
		// adding or subtracting π keeps the orientation. Example: an atan2 result of 2.0 becomes
		// 2.0 − π ≈ -1.1416.
		if (angle < -1.5707963267948966D) {
			ellipse.phi = angle + 3.141592653589793D;
		} else if (angle > 1.5707963267948966D) {
			ellipse.phi = angle - 3.141592653589793D;
		}

		return ellipse;
	}

	/**
	 * Returns GLSL fragment shader source. The #ifdef flags are resolved by whatever defines are
	 * placed ahead of this text when the shader is built. constants is pasted at top level just
	 * before main. snippet is pasted inside main after the shared terms exist, so it can read V,
	 * L, H, N, the dot products, diffuse, specular, roughness, linRou, diffuseTerm and alpha, and
	 * it can assign specularTerm, which otherwise stays zero. Neither string is checked here, so
	 * bad GLSL only shows up when the shader is built.
	 */
	public static String buildSimpleFragmentShader(String constants, String snippet) {
		StringBuilder sb = new StringBuilder();
		// OpenGL ES fragment shaders have no default float precision, so this block declares one.
		// Desktop GLSL never defines GL_ES and skips it.
		sb.append("#ifdef GL_ES                                                                       \n");
		sb.append("    precision highp float;                                                         \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    uniform sampler2D u_diffuseTexture;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    uniform sampler2D u_specularTexture;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    uniform sampler2D u_shininessTexture;                                          \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef ambientTextureFlag                                                          \n");
		sb.append("    uniform sampler2D u_ambientTexture;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    uniform sampler2D u_normalTexture;                                             \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    uniform sampler2D u_secondNormalTexture;                               \n");
		sb.append("#endif                                                                     \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    uniform sampler2D u_alphaMask;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    uniform sampler2D u_emissiveTexture;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseColorFlag                                                            \n");
		sb.append("    uniform vec4 u_diffuseColor;                                                   \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseCoeffFlag                                                            \n");
		sb.append("    uniform float u_diffuseCoeff;                                                  \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularColorFlag                                                           \n");
		sb.append("    uniform vec4 u_specularColor;                                                  \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularCoeffFlag                                                           \n");
		sb.append("    uniform float u_specularCoeff;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessFlag                                                               \n");
		sb.append("    uniform float u_shininess;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveColorFlag                                                           \n");
		sb.append("    uniform vec4 u_emissiveColor;                                                  \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaTestFlag                                                               \n");
		sb.append("    uniform float u_alphaTest;                                                     \n");
		sb.append("#endif                                                                             \n");
		// These uniforms are declared without a flag, unlike the material ones above.
		// u_luminosity, u_contrast, u_saturation and u_opacity feed main's alpha and color
		// grading.
		sb.append("uniform float u_opacity;                       \n");
		sb.append("uniform vec4 u_cameraPosition;          \n");
		sb.append("uniform vec3 u_cameraDirection;        \n");
		sb.append("uniform vec3 u_cameraUp;                      \n");
		sb.append("uniform vec3 u_luminosity;                  \n");
		sb.append("uniform float u_contrast;                     \n");
		sb.append("uniform float u_saturation;                 \n");
		// GLSL linking needs every varying read here to be declared with the same type in the
		// vertex stage. buildVertexShader declares this same set under the same flags, so any
		// change must be made in both.
		sb.append("varying vec3 v_position;                      \n");
		sb.append("varying vec3 v_normal;                          \n");
		sb.append("#ifdef tangentFlag                                                                 \n");
		sb.append("    varying vec3 v_tangent;                                                        \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    varying vec2 v_diffuseUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    varying vec2 v_specularUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    varying vec2 v_shininessUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    varying vec2 v_normalUV;                                                       \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    varying vec2 v_secondNormalUV;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef ambientTextureFlag                                                          \n");
		sb.append("    varying vec2 v_ambientUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    varying vec2 v_emissiveUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    varying vec2 v_alphaMaskUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		// The atlas helpers are emitted three times in this shader, each guarded by #ifndef
		// ATLAS_TRANSFORM. The preprocessor keeps only this first copy and drops the later two, so
		// editing only a later copy changes nothing.
		sb.append("#ifndef ATLAS_TRANSFORM                                                                \n");
		sb.append("#define ATLAS_TRANSFORM                                                        \n");
		sb.append("uniform float u_nbTextureAtlas;                                                \n");
		// With atlasTextureFlag, picks the atlas tile from the atlas texture's red channel. Red
		// 0.6 with 4 tiles gives floor(2.4) = 2, and the clamp keeps the index within 0 to
		// u_nbTextureAtlas − 1, so red 1.0 gives tile 3, not 4. Without the flag every lookup uses
		// tile 0.
		sb.append("float getTexPosition() {                                                       \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n");
		sb.append("       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return 0.0;                                                             \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		// Maps a UV into a tile. fract first wraps the UV into [0, 1), then texInfo.zw scales it
		// to the tile size, and position times texInfo.xy offsets it to the chosen tile. Without
		// atlasTextureFlag the UV passes through unchanged.
		sb.append("vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return texPos;                                                          \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("#endif                                                                         \n");
		// With tangentFlag, getNormal builds a tangent frame. It first removes the normal's share
		// from the tangent (Gram–Schmidt), so T is perpendicular to the normal, and takes B as
		// their cross product. A normal-map sample is mapped from [0, 1] to [-1, 1] and brought
		// into world space through that frame.
		sb.append("vec3 getNormal() {                                                                                             \n");
		sb.append("    vec3 normal;                                                                                               \n");
		sb.append("    #if defined(tangentFlag)                                                                                   \n");
		sb.append("            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                               \n");
		sb.append("            vec3 B = cross(v_normal, T);                                                                       \n");
		sb.append("            mat3 tsb = mat3(T, B, normalize(v_normal));                                                        \n");
		sb.append("           #ifdef normalTextureFlag // use normalmap                                                           \n");
		sb.append("               vec3 texN = normalize(texture2D(                                                                \n");
		sb.append("                   u_normalTexture,                                                                            \n");
		sb.append("                   getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0\n");
		sb.append("               );                                                                                              \n");
		sb.append("               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n");
		// The second map is applied in a frame rebuilt around the first perturbed normal, so its
		// detail follows the first map's surface rather than the geometric one. It reads
		// v_secondNormalUV directly, without the atlas.
		sb.append("               #ifdef bumpTextureFlag                                                                          \n");
		sb.append("                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                    \n");
		sb.append("                       vec3 newTan = normalize(cross(newBiTan, normal));                                       \n");
		sb.append("                       tsb = mat3(newTan, -newBiTan, normal);                                                  \n");
		sb.append("                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);   \n");
		sb.append("                       normal = tsb * texN;                                                                    \n");
		sb.append("               #endif                                                                                          \n");
		// A second normal map on its own is applied in the geometric tangent frame built above.
		sb.append("           #elif defined(bumpTextureFlag)                                                                      \n");
		sb.append("               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);      \n");
		sb.append("               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n");
		sb.append("           #else                                                                                               \n");
		sb.append("               normal = normalize(v_normal);                                                                   \n");
		sb.append("           #endif                                                                                              \n");
		// Without tangents, the normal-map sample is returned as read, in the map's own space. No
		// frame transform is applied.
		sb.append("    #elif defined(normalTextureFlag)                                                                           \n");
		sb.append("        normal = normalize(texture2D(                                                                          \n");
		sb.append("           u_normalTexture,                                                                                    \n");
		sb.append("           getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0).xyz;  \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        normal = normalize(v_normal); //interpolated, so normalized is preferable                              \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return normal;                                                                                             \n");
		sb.append("}                                                                                                              \n");
		sb.append("#ifndef ATLAS_TRANSFORM                                                                \n");
		sb.append("#define ATLAS_TRANSFORM                                                        \n");
		sb.append("uniform float u_nbTextureAtlas;                                                \n");
		sb.append("float getTexPosition() {                                                       \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n");
		sb.append("       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return 0.0;                                                             \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return texPos;                                                          \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("#endif                                                                         \n");
		// getDiffuse multiplies texture by color when both flags are set, uses whichever one is
		// set otherwise, and falls back to opaque black. Only the diffuse, normal and emissive
		// lookups go through the atlas. The specular, shininess, ambient, second-normal and
		// alpha-mask lookups use their UVs directly.
		sb.append("vec4 getDiffuse() {                                                                                            \n");
		sb.append("    #if defined(diffuseTextureFlag) && defined(diffuseColorFlag)                                               \n");
		sb.append("        vec4 diffuse = texture2D(                                                                              \n");
		sb.append("            u_diffuseTexture,                                                                                  \n");
		sb.append("            getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition())                                           \n");
		sb.append("        ) * u_diffuseColor;                                                                                    \n");
		sb.append("    #elif defined(diffuseTextureFlag)                                                                          \n");
		sb.append("        vec4 diffuse = texture2D(u_diffuseTexture, getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition()));  \n");
		sb.append("    #elif defined(diffuseColorFlag)                                                                            \n");
		sb.append("        vec4 diffuse = u_diffuseColor;                                                                         \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        vec4 diffuse = vec4(vec3(0.), 1.);                                                                     \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return diffuse;                                                                                            \n");
		sb.append("}                                                                                                              \n");
		// getSpecular follows the same four-way choice as getDiffuse. Without either flag it
		// returns opaque black.
		sb.append("vec4 getSpecular() {                                                                                           \n");
		sb.append("    #if defined(specularTextureFlag) && defined(specularColorFlag)                                             \n");
		sb.append("        vec4 specular = texture2D(u_specularTexture, v_specularUV) * u_specularColor;                          \n");
		sb.append("    #elif defined(specularTextureFlag)                                                                         \n");
		sb.append("        vec4 specular = texture2D(u_specularTexture, v_specularUV);                                            \n");
		sb.append("    #elif defined(specularColorFlag)                                                                           \n");
		sb.append("        vec4 specular = u_specularColor;                                                                       \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        vec4 specular = vec4(vec3(0.), 1.);                                                                    \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return specular;                                                                                           \n");
		sb.append("}                                                                                                              \n");
		// With HBMModelFlag, getShininess reads the texture's alpha channel. Otherwise it averages
		// the RGB channels with weight 0.33 each, so white gives 0.99, not 1. Without a texture it
		// uses u_shininess, and then the constant 0.2. main uses the value as roughness.
		sb.append("float getShininess() {                                                                                         \n");
		sb.append("    #if defined(shininessTextureFlag)                                                                          \n");
		sb.append("        #if defined(HBMModelFlag)                                                                              \n");
		sb.append("            float shininess = texture2D(u_shininessTexture, v_shininessUV).a;                                  \n");
		sb.append("        #else                                                                                                  \n");
		sb.append("            float shininess = dot(texture2D(u_shininessTexture, v_shininessUV).rgb, vec3(0.33));               \n");
		sb.append("        #endif                                                                                                 \n");
		sb.append("    #elif defined(shininessFlag)                                                                               \n");
		sb.append("        float shininess = u_shininess;                                                                         \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        float shininess = 0.2;                                                                                 \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("                                                                                                               \n");
		sb.append("    return shininess;                                                                                          \n");
		sb.append("}                                                                                                              \n");
		sb.append("#ifndef ATLAS_TRANSFORM                                                                \n");
		sb.append("#define ATLAS_TRANSFORM                                                        \n");
		sb.append("uniform float u_nbTextureAtlas;                                                \n");
		sb.append("float getTexPosition() {                                                       \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n");
		sb.append("       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return 0.0;                                                             \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return texPos;                                                          \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("#endif                                                                         \n");
		// The emissive color is added to the light factor in main, not to the color itself. An
		// emissive of (1, 1, 1) raises lightCoef by 1 in every channel, so it brightens in
		// proportion to the material color.
		sb.append("vec3 getEmissive() {                                                                                           \n");
		sb.append("    #if defined(emissiveTextureFlag) && defined(emissiveColorFlag)                                             \n");
		sb.append("        vec3 emissive = texture2D(                                                                             \n");
		sb.append("            u_emissiveTexture,                                                                                 \n");
		sb.append("            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())                                         \n");
		sb.append("        ).rgb * u_emissiveColor.rgb;                                                                           \n");
		sb.append("    #elif defined(emissiveTextureFlag)                                                                         \n");
		sb.append("        vec3 emissive = texture2D(                                                                             \n");
		sb.append("            u_emissiveTexture,                                                                                 \n");
		sb.append("            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())).rgb;                                   \n");
		sb.append("     #elif defined(emissiveColorFlag)                                                                          \n");
		sb.append("        vec3 emissive = u_emissiveColor.rgb;                                                                   \n");
		sb.append("     #else                                                                                                     \n");
		sb.append("        vec3 emissive = vec3(0.);                                                                              \n");
		sb.append("     #endif                                                                                                    \n");
		sb.append("     return emissive;                                                                                          \n");
		sb.append("}                                                                                                              \n");
		// getAmbient returns white without an ambient texture, but main only multiplies by it
		// under ambientTextureFlag anyway.
		sb.append("vec3 getAmbient() {                                                                                            \n");
		sb.append("#ifdef ambientTextureFlag                                                                                      \n");
		sb.append("    return texture2D(u_ambientTexture, v_ambientUV).rgb;                                                       \n");
		sb.append("#else                                                                                                          \n");
		sb.append("    return vec3(1.0);                                                                                          \n");
		sb.append("#endif                                                                                                         \n");
		sb.append("}                                                                                                              \n");
		// getAlphaMask reads the mask's fourth channel. It exists only under alphaMaskFlag, the
		// same flag that guards its one call in main.
		sb.append("#ifdef alphaMaskFlag                                                                                           \n");
		sb.append("float getAlphaMask() {                                                                                         \n");
		sb.append("    return texture2D(u_alphaMask, v_alphaMaskUV).w;                                                            \n");
		sb.append("}                                                                                                              \n");
		sb.append("#endif                                                                                                         \n");
		// This getReflection always returns transparent black. main never calls it, so only the
		// inserted constants or snippet can reach it.
		sb.append("vec4 getReflection(vec3 V, vec3 N) {                                           \n");
		sb.append("    return vec4(0.0);                                                          \n");
		sb.append("}                                                                              \n");
		// constants lands after every helper and before main. Functions declared in it can call
		// those helpers and can be called from snippet.
		sb.append(constants);
		sb.append("void main() {                                                                  \n");
		// L is set to V, which places the light at the camera. As a result H equals V, VdH is 1
		// and NdL equals NdV.
		sb.append("    vec3 V          = normalize(u_cameraPosition.xyz - v_position);            \n");
		sb.append("    vec3 L          = V; //For the moment the light follow the camera.         \n");
		sb.append("    vec3 H          = normalize(V + L);                                        \n");
		sb.append("    vec3 N          = getNormal();                                             \n");
		sb.append("    float LdH       = 1.0;/*abs(dot(L, H));*/                                  \n");
		sb.append("    float VdH       = max(dot(V, H), 0.);                                      \n");
		// NdH uses abs, so a back-facing normal still gives a positive value, while NdV and NdL
		// are clamped at 0.
		sb.append("    float NdH       = abs(dot(N, H));                                          \n");
		sb.append("    float NdV       = max(dot(N, V), 0.);                                      \n");
		sb.append("    float NdL       = max(dot(N, L), 0.);                                      \n");
		sb.append("    vec4 diffuse    = getDiffuse();                                            \n");
		sb.append("    vec4 specular   = getSpecular();                                           \n");
		// main itself reads only NdL, diffuse and diffuseTerm from the terms computed here.
		// roughness, linRou (its square), specular, VdH, NdH and NdV are left for snippet;
		// specular is also used under HBMModelFlag.
		sb.append("    float roughness = getShininess();                                          \n");
		sb.append("    float linRou    = roughness * roughness;                                   \n");
		// diffuseCoeffFlag scales all four components, alpha included, so it lowers the blended
		// alpha too. Example: coefficient 0.5 on (0.8, 0.6, 0.4, 1) gives (0.4, 0.3, 0.2, 0.5).
		sb.append("    #ifdef diffuseCoeffFlag                                                    \n");
		sb.append("        vec4 diffuseTerm = u_diffuseCoeff * diffuse;                           \n");
		sb.append("    #else                                                                      \n");
		sb.append("        vec4 diffuseTerm = diffuse;                                            \n");
		sb.append("    #endif                                                                     \n");
		// HBMModelFlag averages the diffuse and specular colors into the diffuse term. Their alpha
		// channels are averaged the same way.
		sb.append("    #if defined(HBMModelFlag)                                                  \n");
		sb.append("        diffuseTerm = (diffuseTerm + specular) * 0.5;                          \n");
		sb.append("    #endif                                                                     \n");
		// Alpha comes from the mask when there is one. Otherwise it is diffuse alpha times
		// u_opacity, but only when a diffuse source exists and blendedFlag is set. In every other
		// case alpha is 0, and the written fragment alpha is 0 as well.
		sb.append("    #if defined(alphaMaskFlag)                                                 \n");
		sb.append("        float alpha = getAlphaMask();                                          \n");
		sb.append("    #elif (defined(diffuseTextureFlag) || defined(diffuseColorFlag)) && defined(blendedFlag)\n");
		sb.append("        float alpha = diffuseTerm.w * u_opacity;                               \n");
		sb.append("    #else                                                                      \n");
		sb.append("        float alpha = 0.;                                                      \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    vec4 specularTerm = vec4(0.0);                                             \n");
		// The caller's snippet runs here, once every shared term is ready and before the alpha
		// test. It can therefore change alpha before the test reads it.
		sb.append(snippet);
		// Fragments whose alpha is at or below u_alphaTest are dropped before any color is
		// computed. Example: alpha 0.5 with u_alphaTest 0.5 is discarded.
		sb.append("    #ifdef alphaTestFlag                                                       \n");
		sb.append("        if (alpha <= u_alphaTest)                                              \n");
		sb.append("            discard;                                                           \n");
		sb.append("    #endif                                                                     \n");
		// (NdL + 2.5) × 0.25 ranges from 0.625 when NdL is 0 to 0.875 when NdL is 1, so no
		// fragment goes fully dark. The emissive color is added on top. Example: NdL 0.5 and no
		// emissive gives 0.75.
		sb.append("    vec3 lightCoef = getEmissive() + vec3(1.) * (NdL + 2.5)*0.25;              \n");
		sb.append("     #ifdef ambientTextureFlag                                                 \n");
		// specularTerm is clamped to [0, 1] per channel before it is added. diffuseTerm is not
		// clamped at this point.
		sb.append("        vec3 finalColor = getAmbient() * (diffuseTerm.rgb + clamp(specularTerm.rgb, 0., 1.)) * lightCoef;\n");
		sb.append("     #else                                                                     \n");
		sb.append("        vec3 finalColor = (diffuseTerm.rgb + clamp(specularTerm.rgb, 0., 1.)) * lightCoef;\n");
		sb.append("     #endif                                                                    \n");
		// Color grading. The three weights sum to 1, so intensity is a gray of the same
		// brightness. u_saturation mixes from that gray (0) to the full color (1), u_contrast
		// mixes from mid gray 0.5 (0) to that result (1), and u_luminosity is added last. Example:
		// (1, 0, 0) with saturation 1, contrast 0.5 and luminosity 0 gives (0.75, 0.25, 0.25).
		sb.append("    const vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                        \n");
		sb.append("    const vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                 \n");
		sb.append("    vec3 intensity = vec3(dot(finalColor, LumCoeff));                          \n");
		sb.append("    vec3 satColor = mix(intensity, finalColor, u_saturation);                  \n");
		sb.append("    finalColor = mix(AvgLumin, satColor, u_contrast) + u_luminosity;           \n");
		// Color and alpha are clamped to [0, 1] together, so grading that overshoots saturates at
		// the limits.
		sb.append("    gl_FragColor = clamp(vec4(finalColor, alpha), 0., 1.);                     \n");
		sb.append("}");
		return sb.toString();
	}

	// squared distance from the point to the line through segment.p along segment.slope
	public static double squaredDistanceToSegment(LineParametric2D_F64 segment, Point2D_F64 point) {
		// Projects point onto the line. t is the parameter of the foot of the perpendicular and is
		// not clamped to [0, 1], so points beyond either end measure to the extended line.
		// Example: p (0, 0), slope (2, 0), point (3, 4) gives t = 6/4 = 1.5, foot (3, 0), result
		// 16. A zero slope makes t 0/0 = NaN, and the result is NaN.
		Vector2D_F64 direction = segment.slope;
		double dx = direction.x;
		double px = point.x;
		Point2D_F64 origin = segment.p;
		double ox = origin.x;
		double dy = direction.y;
		double py = point.y;
		double oy = origin.y;
		double t = ((py - oy) * dy + (px - ox) * dx) / (dy * dy + dx * dx);
		double diffX = px - (dx * t + ox);
		double diffY = py - (dy * t + oy);
		return diffY * diffY + diffX * diffX;
	}

	/**
	 * Looks up componentClass in injector.bindings and returns what its create() builds. The cast
	 * to C is unchecked: a binding that builds another type surfaces as a ClassCastException at
	 * the caller's use of the result, not here.
	 */
	public static <C> C resolve(Class<C> componentClass) {
		return (C) MiscUtils.injector.bindings.get(componentClass).create();
	}

	/**
	 * Converts a 3×3 rotation matrix to axis-angle form, writing into ans when one is given.
	 * unsafe_get skips EJML's bounds checks, so mat must have at least three rows and three
	 * columns.
	 */
	public static Rodrigues_F64 matrixToAxisAngle(DMatrixRMaj mat, Rodrigues_F64 ans) {
		if (ans == null) {
			ans = new Rodrigues_F64();
		}

		// first plus R(1,1) plus R(2,2) is the trace, and cos θ = (trace − 1)/2. An identity
		// matrix gives trace 3 and cos θ 1, which goes to the else branch with θ = 0.
		double first = mat.unsafe_get(0, 0);
		double partialTrace = mat.unsafe_get(1, 1) + first;
		double cosAngle = (mat.unsafe_get(2, 2) + partialTrace - 1.0D) / 2.0D;
		double absCos = Math.abs(cosAngle);
		// General case: θ = acos(cos θ), and the axis is the antisymmetric part divided by 2 sin
		// θ. The 10·EPS margin keeps sin θ away from zero, where that division would blow up.
		// Example: a 90° turn about z with rows (0, −1, 0), (1, 0, 0), (0, 0, 1) has trace 1, cos
		// 0 and θ = π/2. scale is 2 and the axis comes out as (0, 0, (1 − (−1))/2) = (0, 0, 1).
		if (absCos <= 1.0D && 1.0D - absCos > GrlConstants.EPS * 10.0D) {
			double scale = Math.sin(ans.theta = Math.acos(cosAngle)) * 2.0D;
			ans.unitAxisRotation.x = (mat.unsafe_get(2, 1) - mat.unsafe_get(1, 2)) / scale;
			ans.unitAxisRotation.y = (mat.unsafe_get(0, 2) - mat.unsafe_get(2, 0)) / scale;
			ans.unitAxisRotation.z = (mat.unsafe_get(1, 0) - mat.unsafe_get(0, 1)) / scale;
			// For an exact rotation the axis already has length 1. normalize rescales it when
			// rounding in mat leaves it slightly off.
			ans.unitAxisRotation.normalize();
		} else {
			// Near 0 or π, θ is snapped to exactly 0 or π when cos θ reaches or passes ±1, which
			// rounding can cause. Otherwise acos is used as usual.
			if (cosAngle >= 1.0D) {
				ans.theta = 0.0D;
			} else if (cosAngle <= -1.0D) {
				ans.theta = 3.141592653589793D;
			} else {
				ans.theta = Math.acos(cosAngle);
			}

			// At θ = π, R = 2uuᵀ − I, so each diagonal entry gives uᵢ = sqrt((Rᵢᵢ + 1)/2). These
			// magnitudes are never negative, and the checks below fix the signs. A diagonal entry
			// below −1 makes sqrt return NaN.
			ans.unitAxisRotation.x = Math.sqrt((mat.get(0, 0) + 1.0D) / 2.0D);
			ans.unitAxisRotation.y = Math.sqrt((mat.get(1, 1) + 1.0D) / 2.0D);
			ans.unitAxisRotation.z = Math.sqrt((mat.get(2, 2) + 1.0D) / 2.0D);
			Vector3D_F64 axis = ans.unitAxisRotation;
			double x = axis.x;
			double y = axis.y;
			double z = axis.z;
			// Compares R(1,0) with 2xy; a gap larger than EPS flips x. Next, R(2,0) decides z
			// against the settled x. R(2,1) then checks y against z, and flipping y also flips x,
			// which keeps the xy product already matched to R(1,0).
			if (Math.abs(mat.get(1, 0) - x * 2.0D * y) > GrlConstants.EPS) {
				x *= -1.0D;
			}

			if (Math.abs(mat.get(2, 0) - x * 2.0D * z) > GrlConstants.EPS) {
				z *= -1.0D;
			}

			if (Math.abs(mat.get(2, 1) - 2.0D * z * y) > GrlConstants.EPS) {
				y *= -1.0D;
				x *= -1.0D;
			}

			// The corrected signs are held only in the locals x, y and z, so they are copied back
			// into unitAxisRotation here.
			Vector3D_F64 result = ans.unitAxisRotation;
			result.x = x;
			result.y = y;
			result.z = z;
		}

		return ans;
	}

	/**
	 * Multiplies by π/180. Example: 90 gives π/2 ≈ 1.5708.
	 */
	public static double toRadians(double degrees) {
		return degrees * 3.141592653589793D / 180.0D;
	}

	/**
	 * Angle between two undirected lines: directions π apart count as equal, so a gap over π/2 is
	 * folded back. For a raw difference up to π the result is in [0, π/2]. Example: 0.2 and 3.0
	 * give 2.8, and the result is π − 2.8 ≈ 0.342. A raw difference above π gives a negative
	 * result, e.g. 0 and 4 give π − 4 ≈ −0.858.
	 */
	public static double angularDifference(double angle1, double angle2) {
		double diff = Math.abs(angle1 - angle2);
		return diff <= Math.PI / 2 ? diff : Math.PI - diff;
	}

	/**
	 * Integer.MIN_VALUE in either dimension is rejected. Otherwise only the upper bounds apply:
	 * widths up to 512 and heights up to 384 pass. Zero and other negative sizes are accepted.
	 * Example: (512, 384) is valid, (513, 1) is not, and (−5, 10) is valid.
	 */
	public static boolean isValidSize(int width, int height) {
		boolean valid = true;
		if (width == Integer.MIN_VALUE) {
			valid = false;
		} else if (height == Integer.MIN_VALUE) {
			valid = false;
		} else if (width > 512) {
			valid = false;
		} else if (height > 384) {
			valid = false;
		}

		return valid;
	}

	/**
	 * Objects.requireNonNull throws a NullPointerException when injector is null, before anything
	 * is logged, and nothing else in this method reads injector. The text goes to Gdx.app.log
	 * under a fixed tag, so libGDX must already have set Gdx.app.
	 */
	public static void logDebug(String message) {
		Objects.requireNonNull(injector);
		Gdx.app.log("LibGDX log", message);
	}

	/**
	 * Vertex source that pairs with either fragment builder. It declares ten texture-coordinate
	 * attributes and a_tangent without flags, the per-map UV transform uniforms under their flags,
	 * and the same flagged varyings the fragment shaders read.
	 */
	public static String buildVertexShader() {
		StringBuilder sb = new StringBuilder();
		// The same GL_ES header as the fragment shaders. In an OpenGL ES vertex shader float
		// already defaults to highp, so here the line only restates that default.
		sb.append("#ifdef GL_ES                                                                       \n");
		sb.append("    precision highp float;                                                         \n");
		sb.append("#endif                                                                             \n");
		sb.append("attribute vec3 a_position;                                                         \n");
		sb.append("attribute vec3 a_normal;                                                           \n");
		sb.append("attribute vec3 a_tangent;                                                          \n");
		sb.append("attribute vec2 a_texCoord0;                                                        \n");
		sb.append("attribute vec2 a_texCoord1;                                                        \n");
		sb.append("attribute vec2 a_texCoord2;                                                        \n");
		sb.append("attribute vec2 a_texCoord3;                                                        \n");
		sb.append("attribute vec2 a_texCoord4;                                                        \n");
		sb.append("attribute vec2 a_texCoord5;                                                        \n");
		sb.append("attribute vec2 a_texCoord6;                                                        \n");
		sb.append("attribute vec2 a_texCoord7;                                                        \n");
		sb.append("attribute vec2 a_texCoord8;                                                        \n");
		sb.append("attribute vec2 a_texCoord9;                                                        \n");
		sb.append("uniform mat4 u_worldTrans;                                                         \n");
		sb.append("uniform mat4 u_projViewTrans;                                                      \n");
		sb.append("uniform mat4 u_viewTrans;                                                          \n");
		sb.append("uniform mat4 u_viewWorldTrans;                                                     \n");
		sb.append("uniform mat3 u_normalMatrix;                                                       \n");
		sb.append("uniform vec3 u_cameraDirection;        \n");
		sb.append("uniform vec3 u_cameraUp;                      \n");
		// u_textureRotation and u_tangentRotation are declared under textureRotationFlag, but the
		// fixed text of main never reads them. Only the pasted TextureShaderSnippets can.
		sb.append("#ifdef textureRotationFlag                                                         \n");
		sb.append("   uniform mat3 u_textureRotation;                                         \n");
		sb.append("   uniform float u_tangentRotation;                                        \n");
		sb.append("#endif                                                                     \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    uniform vec4 u_diffuseUVTransform;                                             \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    uniform vec4 u_specularUVTransform;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    uniform vec4 u_shininessUVTransform;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    uniform vec4 u_normalUVTransform;                                              \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    uniform vec4 u_secondNormalUVTransform;                                \n");
		sb.append("#endif                                                                     \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    uniform vec4 u_emissiveUVTransform;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    uniform vec4 u_alphaMaskUVTransform;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("varying vec3 v_position;                      \n");
		sb.append("varying vec3 v_normal;                          \n");
		sb.append("#ifdef tangentFlag                                                                 \n");
		sb.append("    varying vec3 v_tangent;                                                        \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    varying vec2 v_diffuseUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    varying vec2 v_specularUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    varying vec2 v_shininessUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    varying vec2 v_normalUV;                                                       \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    varying vec2 v_secondNormalUV;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef ambientTextureFlag                                                          \n");
		sb.append("    varying vec2 v_ambientUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    varying vec2 v_emissiveUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    varying vec2 v_alphaMaskUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("void main() {                                                                  \n");
		// The TextureShaderSnippets fields are pasted at the top of main in this fixed order,
		// before worldPos exists, so none of them can use worldPos or v_position. Each snippet can
		// see only what the snippets before it declare.
		sb.append(TextureShaderSnippets.texCoordDeclarations);
		sb.append(TextureShaderSnippets.diffuseTextureSnippet);
		sb.append(TextureShaderSnippets.specularTextureSnippet);
		sb.append(TextureShaderSnippets.shininessTextureSnippet);
		sb.append(TextureShaderSnippets.normalTextureSnippet);
		sb.append(TextureShaderSnippets.bumpTextureSnippet);
		sb.append(TextureShaderSnippets.ambientTextureSnippet);
		sb.append(TextureShaderSnippets.emissiveTextureSnippet);
		sb.append(TextureShaderSnippets.alphaMaskSnippet);
		// u_worldTrans takes the position from model to world space. v_position keeps the world
		// position, which the fragment side compares with u_cameraPosition, and gl_Position
		// applies the combined projection-view matrix.
		sb.append("    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                      \n");
		sb.append("    v_position = worldPos.xyz;                                                 \n");
		sb.append("    vec4 viewPos = u_projViewTrans * worldPos;                                 \n");
		// Normals and tangents go through u_normalMatrix, not u_worldTrans. The fragment side
		// normalizes them after interpolation.
		sb.append("    v_normal = u_normalMatrix * a_normal;                                      \n");
		sb.append("    #if defined(tangentFlag)                                                   \n");
		sb.append("        v_tangent = u_normalMatrix * a_tangent;                                \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    gl_Position = u_projViewTrans * worldPos;                                  \n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * A null uri returns false before any accessor is called. Scheme and authority are compared
	 * with equals, so the match is exact and case-sensitive.
	 */
	public static boolean isMediaStoreUri(Uri fileUri) {
		// media store uris look like content://media/...
		boolean isMediaStorage = fileUri != null &&
				"content".equals(fileUri.getScheme()) && "media".equals(fileUri.getAuthority());
		return isMediaStorage;
	}

	/**
	 * Rodrigues' formula R = cos θ·I + (1 − cos θ)·uuᵀ + sin θ·[u]ₓ, written straight into
	 * ans.data. The axis is used as given, without normalization, so a non-unit axis gives a
	 * matrix that is not a rotation. Example: θ = π/2 about (0, 0, 1) gives rows (0, −1, 0), (1,
	 * 0, 0), (0, 0, 1), which matrixToAxisAngle maps back to the same axis and angle.
	 */
	public static DMatrixRMaj axisAngleToMatrix(Rodrigues_F64 aa, DMatrixRMaj ans) {
		// A null ans gets a new 3×3 matrix. A given matrix of any other shape is rejected with an
		// IllegalArgumentException rather than resized.
		if (ans == null) {
			ans = new DMatrixRMaj(3, 3);
		} else if (!(ans.numRows == 3 && ans.numCols == 3)) {
			throw new IllegalArgumentException("Expected 3 by 3 matrix.");
		}

		Vector3D_F64 axis = aa.unitAxisRotation;
		double x = axis.x;
		double y = axis.y;
		double z = axis.z;
		double cos = Math.cos(aa.theta);
		double sin = Math.sin(aa.theta);
		double oneMinusCos = 1.0D - cos;
		// data is row-major: the entry at (row, col) is data[3·row + col].
		double[] data = ans.data;
		data[0] = x * x * oneMinusCos + cos;
		double xy = x * y * oneMinusCos;
		double zSin = z * sin;
		// Each mirrored pair of off-diagonal entries shares the (1 − cos θ) product and differs
		// only in the sign of its sin θ term. For example, data[1] is xy − z·sin and data[3] is xy
		// + z·sin. That sign pattern sets the turning direction, counter-clockwise for positive θ
		// in a right-handed frame.
		data[1] = xy - zSin;
		double xz = x * z * oneMinusCos;
		double ySin = y * sin;
		data[2] = xz + ySin;
		data[3] = xy + zSin;
		data[4] = y * y * oneMinusCos + cos;
		double yz = y * z * oneMinusCos;
		double xSin = x * sin;
		data[5] = yz - xSin;
		data[6] = xz - ySin;
		data[7] = yz + xSin;
		data[8] = z * z * oneMinusCos + cos;
		return ans;
	}

	/**
	 * Produces the same source text as buildVertexShader, line for line, so the two results can be
	 * swapped freely.
	 */
	public static String buildLightVertexShader() {
		StringBuilder sb = new StringBuilder();
		sb.append("#ifdef GL_ES                                                                       \n");
		sb.append("    precision highp float;                                                         \n");
		sb.append("#endif                                                                             \n");
		sb.append("attribute vec3 a_position;                                                         \n");
		sb.append("attribute vec3 a_normal;                                                           \n");
		sb.append("attribute vec3 a_tangent;                                                          \n");
		sb.append("attribute vec2 a_texCoord0;                                                        \n");
		sb.append("attribute vec2 a_texCoord1;                                                        \n");
		sb.append("attribute vec2 a_texCoord2;                                                        \n");
		sb.append("attribute vec2 a_texCoord3;                                                        \n");
		sb.append("attribute vec2 a_texCoord4;                                                        \n");
		sb.append("attribute vec2 a_texCoord5;                                                        \n");
		sb.append("attribute vec2 a_texCoord6;                                                        \n");
		sb.append("attribute vec2 a_texCoord7;                                                        \n");
		sb.append("attribute vec2 a_texCoord8;                                                        \n");
		sb.append("attribute vec2 a_texCoord9;                                                        \n");
		sb.append("uniform mat4 u_worldTrans;                                                         \n");
		sb.append("uniform mat4 u_projViewTrans;                                                      \n");
		sb.append("uniform mat4 u_viewTrans;                                                          \n");
		sb.append("uniform mat4 u_viewWorldTrans;                                                     \n");
		sb.append("uniform mat3 u_normalMatrix;                                                       \n");
		sb.append("uniform vec3 u_cameraDirection;        \n");
		sb.append("uniform vec3 u_cameraUp;                      \n");
		sb.append("#ifdef textureRotationFlag                                                         \n");
		sb.append("   uniform mat3 u_textureRotation;                                         \n");
		sb.append("   uniform float u_tangentRotation;                                        \n");
		sb.append("#endif                                                                     \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    uniform vec4 u_diffuseUVTransform;                                             \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    uniform vec4 u_specularUVTransform;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    uniform vec4 u_shininessUVTransform;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    uniform vec4 u_normalUVTransform;                                              \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    uniform vec4 u_secondNormalUVTransform;                                \n");
		sb.append("#endif                                                                     \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    uniform vec4 u_emissiveUVTransform;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    uniform vec4 u_alphaMaskUVTransform;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("varying vec3 v_position;                      \n");
		sb.append("varying vec3 v_normal;                          \n");
		sb.append("#ifdef tangentFlag                                                                 \n");
		sb.append("    varying vec3 v_tangent;                                                        \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    varying vec2 v_diffuseUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    varying vec2 v_specularUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    varying vec2 v_shininessUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    varying vec2 v_normalUV;                                                       \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    varying vec2 v_secondNormalUV;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef ambientTextureFlag                                                          \n");
		sb.append("    varying vec2 v_ambientUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    varying vec2 v_emissiveUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    varying vec2 v_alphaMaskUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("void main() {                                                                  \n");
		sb.append(TextureShaderSnippets.texCoordDeclarations);
		sb.append(TextureShaderSnippets.diffuseTextureSnippet);
		sb.append(TextureShaderSnippets.specularTextureSnippet);
		sb.append(TextureShaderSnippets.shininessTextureSnippet);
		sb.append(TextureShaderSnippets.normalTextureSnippet);
		sb.append(TextureShaderSnippets.bumpTextureSnippet);
		sb.append(TextureShaderSnippets.ambientTextureSnippet);
		sb.append(TextureShaderSnippets.emissiveTextureSnippet);
		sb.append(TextureShaderSnippets.alphaMaskSnippet);
		sb.append("    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                      \n");
		sb.append("    v_position = worldPos.xyz;                                                 \n");
		sb.append("    vec4 viewPos = u_projViewTrans * worldPos;                                 \n");
		sb.append("    v_normal = u_normalMatrix * a_normal;                                      \n");
		sb.append("    #if defined(tangentFlag)                                                   \n");
		sb.append("        v_tangent = u_normalMatrix * a_tangent;                                \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    gl_Position = u_projViewTrans * worldPos;                                  \n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Same layout and insertion points as buildSimpleFragmentShader. The difference is that
	 * getReflection here reads u_reflectionTexture or u_reflectionColor under the reflection
	 * flags. main still never calls getReflection, so only snippet or constants can use it.
	 */
	public static String buildFragmentShader(String constants, String snippet) {
		StringBuilder sb = new StringBuilder();
		sb.append("#ifdef GL_ES                                                                       \n");
		sb.append("    precision highp float;                                                         \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    uniform sampler2D u_diffuseTexture;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    uniform sampler2D u_specularTexture;                                           \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    uniform sampler2D u_shininessTexture;                                          \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef ambientTextureFlag                                                          \n");
		sb.append("    uniform sampler2D u_ambientTexture;                                            \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    uniform sampler2D u_normalTexture;                                             \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    uniform sampler2D u_secondNormalTexture;                               \n");
		sb.append("#endif                                                                     \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    uniform sampler2D u_alphaMask;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    uniform sampler2D u_emissiveTexture;                                           \n");
		sb.append("#endif                                                                             \n");
		// u_reflectionTexture is declared without a flag, unlike every other sampler, so every
		// variant of this shader has it.
		sb.append("uniform sampler2D u_reflectionTexture;                                         \n");
		sb.append("#ifdef diffuseColorFlag                                                            \n");
		sb.append("    uniform vec4 u_diffuseColor;                                                   \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseCoeffFlag                                                            \n");
		sb.append("    uniform float u_diffuseCoeff;                                                  \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularColorFlag                                                           \n");
		sb.append("    uniform vec4 u_specularColor;                                                  \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularCoeffFlag                                                           \n");
		sb.append("    uniform float u_specularCoeff;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessFlag                                                               \n");
		sb.append("    uniform float u_shininess;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveColorFlag                                                           \n");
		sb.append("    uniform vec4 u_emissiveColor;                                                  \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef reflectionColorFlag                                                         \n");
		sb.append("    uniform vec4 u_reflectionColor;                                                \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaTestFlag                                                               \n");
		sb.append("    uniform float u_alphaTest;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("uniform float u_opacity;                       \n");
		sb.append("uniform vec4 u_cameraPosition;          \n");
		sb.append("uniform vec3 u_cameraDirection;        \n");
		sb.append("uniform vec3 u_cameraUp;                      \n");
		sb.append("uniform vec3 u_luminosity;                  \n");
		sb.append("uniform float u_contrast;                     \n");
		sb.append("uniform float u_saturation;                 \n");
		sb.append("varying vec3 v_position;                      \n");
		sb.append("varying vec3 v_normal;                          \n");
		sb.append("#ifdef tangentFlag                                                                 \n");
		sb.append("    varying vec3 v_tangent;                                                        \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef diffuseTextureFlag                                                          \n");
		sb.append("    varying vec2 v_diffuseUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef specularTextureFlag                                                         \n");
		sb.append("    varying vec2 v_specularUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef shininessTextureFlag                                                        \n");
		sb.append("    varying vec2 v_shininessUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef normalTextureFlag                                                           \n");
		sb.append("    varying vec2 v_normalUV;                                                       \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef bumpTextureFlag                                                     \n");
		sb.append("    varying vec2 v_secondNormalUV;                                                 \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef ambientTextureFlag                                                          \n");
		sb.append("    varying vec2 v_ambientUV;                                                      \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef emissiveTextureFlag                                                         \n");
		sb.append("    varying vec2 v_emissiveUV;                                                     \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifdef alphaMaskFlag                                                               \n");
		sb.append("    varying vec2 v_alphaMaskUV;                                                    \n");
		sb.append("#endif                                                                             \n");
		sb.append("#ifndef ATLAS_TRANSFORM                                                                \n");
		sb.append("#define ATLAS_TRANSFORM                                                        \n");
		sb.append("uniform float u_nbTextureAtlas;                                                \n");
		sb.append("float getTexPosition() {                                                       \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n");
		sb.append("       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return 0.0;                                                             \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return texPos;                                                          \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("#endif                                                                         \n");
		sb.append("vec3 getNormal() {                                                                                             \n");
		sb.append("    vec3 normal;                                                                                               \n");
		sb.append("    #if defined(tangentFlag)                                                                                   \n");
		sb.append("            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                               \n");
		sb.append("            vec3 B = cross(v_normal, T);                                                                       \n");
		sb.append("            mat3 tsb = mat3(T, B, normalize(v_normal));                                                        \n");
		sb.append("           #ifdef normalTextureFlag // use normalmap                                                           \n");
		sb.append("               vec3 texN = normalize(texture2D(                                                                \n");
		sb.append("                   u_normalTexture,                                                                            \n");
		sb.append("                   getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0\n");
		sb.append("               );                                                                                              \n");
		sb.append("               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n");
		sb.append("               #ifdef bumpTextureFlag                                                                          \n");
		sb.append("                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                    \n");
		sb.append("                       vec3 newTan = normalize(cross(newBiTan, normal));                                       \n");
		sb.append("                       tsb = mat3(newTan, -newBiTan, normal);                                                  \n");
		sb.append("                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);   \n");
		sb.append("                       normal = tsb * texN;                                                                    \n");
		sb.append("               #endif                                                                                          \n");
		sb.append("           #elif defined(bumpTextureFlag)                                                                      \n");
		sb.append("               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);      \n");
		sb.append("               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n");
		sb.append("           #else                                                                                               \n");
		sb.append("               normal = normalize(v_normal);                                                                   \n");
		sb.append("           #endif                                                                                              \n");
		sb.append("    #elif defined(normalTextureFlag)                                                                           \n");
		sb.append("        normal = normalize(texture2D(                                                                          \n");
		sb.append("           u_normalTexture,                                                                                    \n");
		sb.append("           getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0).xyz;  \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        normal = normalize(v_normal); //interpolated, so normalized is preferable                              \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return normal;                                                                                             \n");
		sb.append("}                                                                                                              \n");
		sb.append("#ifndef ATLAS_TRANSFORM                                                                \n");
		sb.append("#define ATLAS_TRANSFORM                                                        \n");
		sb.append("uniform float u_nbTextureAtlas;                                                \n");
		sb.append("float getTexPosition() {                                                       \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n");
		sb.append("       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return 0.0;                                                             \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return texPos;                                                          \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("#endif                                                                         \n");
		sb.append("vec4 getDiffuse() {                                                                                            \n");
		sb.append("    #if defined(diffuseTextureFlag) && defined(diffuseColorFlag)                                               \n");
		sb.append("        vec4 diffuse = texture2D(                                                                              \n");
		sb.append("            u_diffuseTexture,                                                                                  \n");
		sb.append("            getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition())                                           \n");
		sb.append("        ) * u_diffuseColor;                                                                                    \n");
		sb.append("    #elif defined(diffuseTextureFlag)                                                                          \n");
		sb.append("        vec4 diffuse = texture2D(u_diffuseTexture, getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition()));  \n");
		sb.append("    #elif defined(diffuseColorFlag)                                                                            \n");
		sb.append("        vec4 diffuse = u_diffuseColor;                                                                         \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        vec4 diffuse = vec4(vec3(0.), 1.);                                                                     \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return diffuse;                                                                                            \n");
		sb.append("}                                                                                                              \n");
		sb.append("vec4 getSpecular() {                                                                                           \n");
		sb.append("    #if defined(specularTextureFlag) && defined(specularColorFlag)                                             \n");
		sb.append("        vec4 specular = texture2D(u_specularTexture, v_specularUV) * u_specularColor;                          \n");
		sb.append("    #elif defined(specularTextureFlag)                                                                         \n");
		sb.append("        vec4 specular = texture2D(u_specularTexture, v_specularUV);                                            \n");
		sb.append("    #elif defined(specularColorFlag)                                                                           \n");
		sb.append("        vec4 specular = u_specularColor;                                                                       \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        vec4 specular = vec4(vec3(0.), 1.);                                                                    \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return specular;                                                                                           \n");
		sb.append("}                                                                                                              \n");
		sb.append("float getShininess() {                                                                                         \n");
		sb.append("    #if defined(shininessTextureFlag)                                                                          \n");
		sb.append("        #if defined(HBMModelFlag)                                                                              \n");
		sb.append("            float shininess = texture2D(u_shininessTexture, v_shininessUV).a;                                  \n");
		sb.append("        #else                                                                                                  \n");
		sb.append("            float shininess = dot(texture2D(u_shininessTexture, v_shininessUV).rgb, vec3(0.33));               \n");
		sb.append("        #endif                                                                                                 \n");
		sb.append("    #elif defined(shininessFlag)                                                                               \n");
		sb.append("        float shininess = u_shininess;                                                                         \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        float shininess = 0.2;                                                                                 \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("                                                                                                               \n");
		sb.append("    return shininess;                                                                                          \n");
		sb.append("}                                                                                                              \n");
		sb.append("#ifndef ATLAS_TRANSFORM                                                                \n");
		sb.append("#define ATLAS_TRANSFORM                                                        \n");
		sb.append("uniform float u_nbTextureAtlas;                                                \n");
		sb.append("float getTexPosition() {                                                       \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n");
		sb.append("       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return 0.0;                                                             \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n");
		sb.append("   #ifdef atlasTextureFlag                                                     \n");
		sb.append("       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n");
		sb.append("   #else                                                                       \n");
		sb.append("       return texPos;                                                          \n");
		sb.append("   #endif                                                                      \n");
		sb.append("}                                                                              \n");
		sb.append("#endif                                                                         \n");
		sb.append("vec3 getEmissive() {                                                                                           \n");
		sb.append("    #if defined(emissiveTextureFlag) && defined(emissiveColorFlag)                                             \n");
		sb.append("        vec3 emissive = texture2D(                                                                             \n");
		sb.append("            u_emissiveTexture,                                                                                 \n");
		sb.append("            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())                                         \n");
		sb.append("        ).rgb * u_emissiveColor.rgb;                                                                           \n");
		sb.append("    #elif defined(emissiveTextureFlag)                                                                         \n");
		sb.append("        vec3 emissive = texture2D(                                                                             \n");
		sb.append("            u_emissiveTexture,                                                                                 \n");
		sb.append("            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())).rgb;                                   \n");
		sb.append("     #elif defined(emissiveColorFlag)                                                                          \n");
		sb.append("        vec3 emissive = u_emissiveColor.rgb;                                                                   \n");
		sb.append("     #else                                                                                                     \n");
		sb.append("        vec3 emissive = vec3(0.);                                                                              \n");
		sb.append("     #endif                                                                                                    \n");
		sb.append("     return emissive;                                                                                          \n");
		sb.append("}                                                                                                              \n");
		// Reflection sources are tried in order. First comes a sphere map from reflect(V, N), then
		// a flat u_reflectionColor, then an equirectangular environment map. Without any flag the
		// result is opaque black. The sphere-map path reflects V, while the environment path
		// reflects −V.
		sb.append("vec4 getReflection(vec3 V, vec3 N) {                                                                           \n");
		sb.append("    #ifdef reflectionTextureFlag                                                                               \n");
		sb.append("        vec3 R = reflect(V, N);                                                                                \n");
		// m normalizes the sphere-map lookup so vN falls within [0, 1]. Example: R = (0, 0, 1)
		// gives m = 2 × sqrt(4) = 4 and vN = (0.5, 0.5), the texture's center.
		sb.append("        float m = 2. * sqrt( pow( R.x, 2. ) + pow( R.y, 2. ) + pow( R.z + 1., 2. ) );                          \n");
		sb.append("        vec2 vN = R.xy / m + .5;                                                                               \n");
		sb.append("        #ifdef reflectionColorFlag                                                                             \n");
		sb.append("            vec4 reflection = texture2D(u_reflectionTexture, vN) * u_reflectionColor;                          \n");
		sb.append("        #else                                                                                                  \n");
		sb.append("            vec4 reflection = texture2D(u_reflectionTexture, vN);                                              \n");
		sb.append("        #endif                                                                                                 \n");
		sb.append("    #elif defined(reflectionColorFlag)                                                                         \n");
		sb.append("        vec4 reflection = u_reflectionColor;                                                                   \n");
		sb.append("    #elif defined(reflectionEnvMapFlag)                                                                        \n");
		sb.append("        const vec2 invAtan = vec2(0.1591, 0.3183);                                                             \n");
		// Longitude atan(R.z, R.x) and latitude asin(R.y) are scaled by about 1/(2π) and 1/π and
		// shifted by 0.5 into [0, 1]. Example: R = (1, 0, 0) gives (0, 0), and so uv = (0.5, 0.5).
		sb.append("        vec3 R = normalize(reflect(-V, N));                                                                     \n");
		sb.append("        vec2 uv = vec2(atan(R.z, R.x), asin(R.y));                                                             \n");
		sb.append("        uv *= invAtan;                                                                                         \n");
		sb.append("        uv += 0.5;                                                                                             \n");
		sb.append("        vec4 reflection = texture2D(u_reflectionTexture, uv);                                                  \n");
		sb.append("    #else                                                                                                      \n");
		sb.append("        vec4 reflection = vec4(vec3(0.), 1.);                                                                  \n");
		sb.append("    #endif                                                                                                     \n");
		sb.append("    return reflection;                                                                                         \n");
		sb.append("}                                                                                                              \n");
		sb.append("vec3 getAmbient() {                                                                                            \n");
		sb.append("#ifdef ambientTextureFlag                                                                                      \n");
		sb.append("    return texture2D(u_ambientTexture, v_ambientUV).rgb;                                                       \n");
		sb.append("#else                                                                                                          \n");
		sb.append("    return vec3(1.0);                                                                                          \n");
		sb.append("#endif                                                                                                         \n");
		sb.append("}                                                                                                              \n");
		sb.append("#ifdef alphaMaskFlag                                                                                           \n");
		sb.append("float getAlphaMask() {                                                                                         \n");
		sb.append("    return texture2D(u_alphaMask, v_alphaMaskUV).w;                                                            \n");
		sb.append("}                                                                                                              \n");
		sb.append("#endif                                                                                                         \n");
		sb.append(constants);
		sb.append("void main() {                                                                  \n");
		sb.append("    vec3 V          = normalize(u_cameraPosition.xyz - v_position);            \n");
		sb.append("    vec3 L          = V; //For the moment the light follow the camera.         \n");
		sb.append("    vec3 H          = normalize(V + L);                                        \n");
		sb.append("    vec3 N          = getNormal();                                             \n");
		// LdH is fixed at 1. Because L equals V, H also equals V, exactly as in the simple shader.
		sb.append("    float LdH       = 1.0; /*max(dot(L, H), 0.);*/                             \n");
		sb.append("    float VdH       = max(dot(V, H), 0.);                                      \n");
		sb.append("    float NdH       = abs(dot(N, H));                                          \n");
		sb.append("    float NdV       = max(dot(N, V), 0.);                                      \n");
		sb.append("    float NdL       = max(dot(N, L), 0.);                                      \n");
		sb.append("    float roughness = getShininess();                                          \n");
		sb.append("    float linRou    = roughness * roughness;                                   \n");
		sb.append("    vec4 diffuse    = getDiffuse();                                            \n");
		sb.append("    vec4 specular   = getSpecular();                                           \n");
		sb.append("    #ifdef diffuseCoeffFlag                                                    \n");
		sb.append("        vec4 diffuseTerm = u_diffuseCoeff * diffuse;                           \n");
		sb.append("    #else                                                                      \n");
		sb.append("        vec4 diffuseTerm = diffuse;                                            \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    #if defined(HBMModelFlag)                                                  \n");
		sb.append("        diffuseTerm = (diffuseTerm + specular) * 0.5;                          \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    #if defined(alphaMaskFlag)                                                 \n");
		sb.append("        float alpha = getAlphaMask();                                          \n");
		sb.append("    #elif (defined(diffuseTextureFlag) || defined(diffuseColorFlag)) && defined(blendedFlag)\n");
		sb.append("        float alpha = diffuseTerm.w * u_opacity;                               \n");
		sb.append("    #else                                                                      \n");
		sb.append("        float alpha = 0.;                                                      \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    vec4 specularTerm = vec4(0.0);                                             \n");
		sb.append(snippet);
		sb.append("    #ifdef alphaTestFlag                                                       \n");
		sb.append("        if (alpha <= u_alphaTest)                                              \n");
		sb.append("            discard;                                                           \n");
		sb.append("    #endif                                                                     \n");
		sb.append("    vec3 lightCoef = getEmissive() + vec3(1.) * (NdL + 2.5)*0.25;              \n");
		// The same terms as the simple shader's final color, multiplied in a different order:
		// ambient × lightCoef × (diffuse + clamped specular). The preprocessor inserts
		// getAmbient() * into the expression only when ambientTextureFlag is set.
		sb.append("     vec3 finalColor =                                                         \n");
		sb.append("         #ifdef ambientTextureFlag                                             \n");
		sb.append("             getAmbient() *                                                    \n");
		sb.append("         #endif                                                                \n");
		sb.append("         lightCoef *                                                           \n");
		sb.append("         (                                                                     \n");
		sb.append("             diffuseTerm.rgb +                                                 \n");
		sb.append("             clamp(specularTerm.rgb, 0., 1.)                                   \n");
		sb.append("         );                                                                    \n");
		sb.append("    const vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                        \n");
		sb.append("    const vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                 \n");
		sb.append("    vec3 intensity = vec3(dot(finalColor, LumCoeff));                          \n");
		sb.append("    vec3 satColor = mix(intensity, finalColor, u_saturation);                  \n");
		sb.append("    finalColor = mix(AvgLumin, satColor, u_contrast) + u_luminosity;           \n");
		sb.append("    gl_FragColor = clamp(vec4(finalColor, alpha), 0., 1.);                     \n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Throws NullPointerException while injector is unset.
	 */
	public static Application2 getSettings() {
		return MiscUtils.injector.app;
	}

	/**
	 * Applies transformable.mat as a 3×3 linear map first, then the rigid transform M (rotate,
	 * then translate), so the result is M(mat · point). ans is allocated when null and returned.
	 * Swapping the two steps gives a different point whenever mat and M's rotation do not commute.
	 */
	public static Point3D_F64 applyTransform(Transformable transformable, Point3D_F64 point, Point3D_F64 ans) {
		if (ans == null) {
			ans = new Point3D_F64();
		}

		DMatrixRMaj m = transformable.mat;
		Se3_F64 M = transformable.M;
		// The intermediate point is held in ans, which the second step reads and overwrites in
		// place.
		GeometryMath_F64.mult(m, point, ans);
		SePointOps_F64.transform(M, ans, ans);
		return ans;
	}

	/**
	 * Single-argument arctangent of y/x, so the result is in [−π/2, π/2] and does not tell
	 * quadrants apart: (y, x) = (1, −1) and (−1, 1) both give −π/4. An x of 0 or −0.0 returns ±π/2
	 * by the sign of y instead of dividing. A y of 0 counts as non-negative, so (0, 0) gives π/2.
	 */
	public static float safeAtan(float y, float x) {
		if (x == 0.0) {
			if (y >= 0.0) {
				return 1.5707964F;
			}
			return -1.5707964F;
		}
		return (float) Math.atan(y / x);
	}

	public static final void putRoundedDecimal(RecordBuilder state, String key, BigDecimal value) {
		// Rounds to two decimals with HALF_EVEN before converting, so a tie goes to the even last
		// digit: an exact 2.345 becomes 2.34 and 2.355 becomes 2.36. The resulting double may
		// still not hold the two-decimal value exactly. A null value throws a
		// NullPointerException.
		state.putDouble(key, value.setScale(2, RoundingMode.HALF_EVEN).doubleValue());
	}

	/**
	 * Selects seven columns from table for rows with the given object_type whose object_id is in
	 * objectIds, ordered by object_id ascending. It runs the query through db.query with one
	 * column type per selected column. types is positional: entry i must describe the i-th name in
	 * the select list, so adding, removing or reordering a column needs the same change in types.
	 */
	public static final Cursor queryTargetConfigs(Database db, String table, String objectType, Set<Long> objectIds) {
		QueryBuilder builder = QueryBuilder.create(200);
		builder.select(table, true, "object_id", "target_id", "name", "guidance", "config_target", "rotation_increment", "v_in_r");
		builder.from(table);
		builder.whereEquals(table, "object_type", objectType);
		builder.whereIn(table, "object_id", objectIds);
		builder.orderBy(table, "object_id", QueryBuilder.Direction.ASC);
		TypedCursor.ColumnType[] types = new TypedCursor.ColumnType[7];
		// object_id and target_id are read as LONG, name, guidance and config_target as STRING,
		// rotation_increment as FLOAT and v_in_r as BOOLEAN.
		types[1] = types[0] = TypedCursor.ColumnType.LONG;
		TypedCursor.ColumnType text = TypedCursor.ColumnType.STRING;
		types[2] = text;
		types[3] = text;
		types[4] = text;
		types[5] = TypedCursor.ColumnType.FLOAT;
		types[6] = TypedCursor.ColumnType.BOOLEAN;
		return db.query(builder, types);
	}
	/**
	 * A name as the screens show it: trimmed, its first letter upper-cased in the locale of
	 * context's resources. A missing or blank name gives fallback, or "" when there is none.
	 */
	public static final String formatName(android.content.Context context, String name, String fallback) {
		if (name == null || StringsKt.isBlank(name)) {
			return fallback != null ? fallback : "";
		}
		// Trimming happens after the blank check, so "  sofa " becomes "Sofa". A trimmed non-blank
		// name always has at least one character, so substring(0, 1) below cannot fail.
		String trimmed = name.trim();
		// Casing follows the first locale in the resources' configuration, not
		// Locale.getDefault(). Under Turkish, for example, "istanbul" becomes "İstanbul".
		// Configuration.getLocales requires API level 24 or later.
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		return trimmed.substring(0, 1).toUpperCase(locale) + trimmed.substring(1);
	}

	/** The name of category as the screens show it (see formatName). */
	public static final String categoryName(android.content.Context context, com.talrerel.osmose.core.model.objects.server.Category category) {
		// No fallback is passed, so a missing or blank category name shows as an empty string.
		return formatName(context, category.getName(), null);
	}

	/** The name of catalog as the screens show it (see formatName); a catalogue with no name shows as "Catalogue". */
	public static final String catalogName(android.content.Context context, com.talrerel.osmose.core.model.objects.server.Catalog catalog) {
		// The fallback string is read from resources on every call, even when the catalog has a
		// name and the fallback goes unused.
		return formatName(context, catalog.getName(), context.getString(com.talrerel.osmose.android.sofadreams.R.string.catalog));
	}
}
