package com.cyvotra.texasdps.model.comparator;

import com.cyvotra.texasdps.model.FeaturedNews;
import com.cyvotra.texasdps.model.FeaturedNewsCategory;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders news by the title of each item's first category, descending, then by date with the newest
 * first. Items without a category come last.
 */
public class NewsCategoryComparator implements Comparator<FeaturedNews> {
	
	@Override
	public int compare(FeaturedNews lhs, FeaturedNews rhs) {
		
		FeaturedNewsCategory lhsCategory = null;
		if (lhs.getCategories().size() > 0) {
			lhsCategory = lhs.getCategories().get(0);
		}
		FeaturedNewsCategory rhsCategory = null;
		if (rhs.getCategories().size() > 0) {
			rhsCategory = rhs.getCategories().get(0);
		}
		
		// Two items without a category compare as equal and are not ordered by date.
		if (lhsCategory != null && rhsCategory != null) {
			// Negating reverses String order, so a title "B" sorts before "A".
			int order = -lhsCategory.getTitle().compareTo(rhsCategory.getTitle());
			if (order == 0) {
				return compareDate(lhs, rhs);
			}
			return order;
		}
		return lhsCategory == null ? (rhsCategory == null ? 0 : 1) : -1;
	}

	/**
	 * Newest first. A null date on either side makes the pair compare equal.
	 */
	private int compareDate(FeaturedNews lhs, FeaturedNews rhs) {
		Date lhsDate = lhs.getDate();
		Date rhsDate = rhs.getDate();
		if (lhsDate != null && rhsDate != null) {
			return rhsDate.compareTo(lhsDate);
		}
		return 0;
	}

	
}
