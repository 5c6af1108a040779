/*
 * Func2 that builds a WhitePageCapture from a Long id and a Date, shared through INSTANCE. A null
 * id fails the not-null check before anything is built.
 */
package app.capture;

import com.talrerel.osmose.core.model.objects.runtime.environments.captures.WhitePageCapture;

import app.controller.actions.ConfigurationController;
import app.function.Func2;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class WhitePageCaptureFactory implements Func2 {

	@Override
	public final Object apply(Object l, Object date) {
		Long l2 = (Long) l;
		Date date2 = (Date) date;
		ConfigurationController.Companion companion = ConfigurationController.Companion;
		Intrinsics.checkNotNullExpressionValue(l2, "id");
		// The date is passed as given, null included.
		return new WhitePageCapture(l2.longValue(), date2);
	}

	/**
	 * Shared instance
	 */
	public static final WhitePageCaptureFactory INSTANCE = new WhitePageCaptureFactory();

}
