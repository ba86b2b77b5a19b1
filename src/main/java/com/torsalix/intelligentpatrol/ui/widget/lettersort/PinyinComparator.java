package com.torsalix.intelligentpatrol.ui.widget.lettersort;

import com.torsalix.intelligentpatrol.http.model.receive.Contacts;

import java.util.Comparator;

/**
 * Contacts whose sort letter is "@" come before all others and "#" after all others; the rest are
 * ordered by plain string comparison. Equal letters compare as equal, so the sort keeps their order.
 */
public class PinyinComparator implements Comparator<Contacts> {

	@Override
	public int compare(Contacts o1, Contacts o2) {
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@")
				|| o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#")
				|| o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}
