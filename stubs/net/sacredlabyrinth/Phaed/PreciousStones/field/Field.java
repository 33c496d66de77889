// Stand-in for PreciousStones' Field: a force field and its owner.
package net.sacredlabyrinth.Phaed.PreciousStones.field;

public class Field {

	private final String owner;

	public Field(String owner) {
		this.owner = owner;
	}

	public String getOwner() {
		return owner;
	}
}
