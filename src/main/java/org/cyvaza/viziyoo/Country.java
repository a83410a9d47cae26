package org.cyvaza.viziyoo;

/**
 * A country of the country list, known by its display name.
 */
public class Country {
	private String mName;

	public Country(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
