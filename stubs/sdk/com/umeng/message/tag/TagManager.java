// Stand-in for the Umeng push SDK's tag manager: keeps the tags, in the order added, without duplicates.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
	private final Set<String> tags = new LinkedHashSet<String>();

	public synchronized void add(String... newTags) {
		for (String t : newTags)
			tags.add(t);
	}

	public synchronized List<String> list() {
		return new ArrayList<String>(tags);
	}
}
