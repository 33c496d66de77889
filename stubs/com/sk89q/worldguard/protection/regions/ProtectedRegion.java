// Stand-in for WorldGuard's ProtectedRegion: a region and its owners.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.domains.DefaultDomain;

public class ProtectedRegion {

	private final DefaultDomain owners;

	public ProtectedRegion(DefaultDomain owners) {
		this.owners = owners;
	}

	public DefaultDomain getOwners() {
		return owners;
	}
}
