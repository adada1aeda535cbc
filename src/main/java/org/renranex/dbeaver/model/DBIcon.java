package org.renranex.dbeaver.model;

/**
 * Icons of the program, each naming an image resource.
 */
public enum DBIcon {
	/** The icon of a user. */
	TREE_USER("/icons/tree/user.png");

	private final String location;

	DBIcon(final String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

}
