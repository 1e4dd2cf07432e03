package com.ralnozo.option;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The old main page's options as last loaded: init() empties it before a load, which adds them one
 * by one (on its own thread, while the page reads them).
 */
public class OptionRepository {
	private static final List<OptionItem> items = new CopyOnWriteArrayList<OptionItem>();

	public static void init() {
		items.clear();
	}

	public static void add(OptionItem item) {
		items.add(item);
	}

	public static List<OptionItem> getAll() {
		return items;
	}
}
