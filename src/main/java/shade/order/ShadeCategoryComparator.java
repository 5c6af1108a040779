/*
 * Orders shade categories by the position of each one's reference in the given list. With
 * references [a, b], a category referencing b sorts after one referencing a. A reference missing
 * from the list gets index -1 and sorts first.
 */
package shade.order;

import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory;

import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ShadeCategoryComparator implements Comparator<ShadeCategory> {

	public final List<?> references;

	@Override
	public final int compare(ShadeCategory category1, ShadeCategory category2) {
		return Intrinsics.compare(references.indexOf(category1.reference), references.indexOf(category2.reference));
	}

	public ShadeCategoryComparator(List<?> references) {
		this.references = references;
	}
}
