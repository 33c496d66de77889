// Stand-in for PreciousStones' FieldFlag: ALL matches every field.
package net.sacredlabyrinth.Phaed.PreciousStones.field;

public enum FieldFlag {
	ALL
}
