package com.ralnozo.bll;

import java.util.ArrayList;
import java.util.List;

/** The mall's product categories the category picker (SXSC_Select) offers, loaded once. */
public class SelectItemCache {

	public static final List<Item> items = new ArrayList<Item>();

	public static class Item {
		public int id;
		public String name;

		public Item(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}
}
