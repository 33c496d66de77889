/*
 * Contract for permission backends: load status plus permission checks by player name or UUID.
 */
package com.calrorel.permissions;

import java.util.UUID;

public interface Permissions {
	
	boolean isLoaded();
	boolean checkPerm(String player, String perm);
	boolean checkPerm(UUID uuid, String perm);

}
