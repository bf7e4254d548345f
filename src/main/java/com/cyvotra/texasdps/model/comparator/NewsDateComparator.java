/*
 * Sorts news newest first by comparing the right item's date against the left's. If either date is
 * null, the pair compares as equal.
 */
package com.cyvotra.texasdps.model.comparator;

import com.cyvotra.texasdps.model.FeaturedNews;

import java.util.Comparator;
import java.util.Date;

public class NewsDateComparator implements Comparator<FeaturedNews> {
	
	@Override
	public int compare(FeaturedNews lhs, FeaturedNews rhs) {
		Date lhsDate = lhs.getDate();
		Date rhsDate = rhs.getDate();
		if (lhsDate != null && rhsDate != null) {
			return rhsDate.compareTo(lhsDate);
		}
		return 0;
	}
}
