/*
 * One Func2 type serving two unrelated jobs, picked by kind. Kind 0 builds a UserCapture from a
 * Long id and a Date. Any other kind builds an HTML image tag from a string and a CSS class.
 */
package app.capture;

import com.talrerel.osmose.core.model.objects.runtime.environments.captures.UserCapture;

import app.function.Func2;
import app.text.normalize.HtmlBuilder;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class CaptureFactory implements Func2 {

	@Override
	public final Object apply(Object obj, Object obj2) {
		switch (this.kind) {
			case 0: {
				Long l = (Long) obj;
				Date date = (Date) obj2;
				// A null id fails this check before the capture is built; the date may be null.
				Intrinsics.checkNotNullParameter(l, "id");
				return new UserCapture(l.longValue(), date);
			}
			default:
				return HtmlBuilder.imageTag((String) obj, (HtmlBuilder.CssClass) obj2);
		}
	}

	public CaptureFactory(int i) {
		this.kind = i;
	}

	public static final CaptureFactory USER_CAPTURE = new CaptureFactory(0);
	public static final CaptureFactory FORMATTER = new CaptureFactory(1);
	public final int kind;

}
