// Stand-in for GriefPrevention's DataStore: the claims, read from claims.txt and written back when claims are deleted.
package me.ryanhamshire.GriefPrevention;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataStore {

	private final File file;
	private final List<Claim> claims = new CopyOnWriteArrayList<>();

	DataStore(File file) throws IOException {
		this.file = file;
		for (String owner : Files.readAllLines(file.toPath())) {
			claims.add(new Claim(owner.trim()));
		}
	}

	public Collection<Claim> getClaims() {
		return claims;
	}

	/**
	 * releasePets is ignored here, while GriefPrevention passes it on when deleting each claim.
	 */
	public void deleteClaimsForPlayer(UUID playerID, boolean releasePets) {
		claims.removeIf(claim -> claim.ownerID.equals(playerID));
		List<String> lines = new ArrayList<>();
		for (Claim claim : claims) {
			lines.add(claim.owner);
		}
		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
