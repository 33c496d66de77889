// Stand-in for PreciousStones' ForceFieldManager: the fields, read from fields.txt and written back when fields are deleted.
package net.sacredlabyrinth.Phaed.PreciousStones.managers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sacredlabyrinth.Phaed.PreciousStones.field.Field;
import net.sacredlabyrinth.Phaed.PreciousStones.field.FieldFlag;

public class ForceFieldManager {

	private final File file;
	private final List<Field> fields = new CopyOnWriteArrayList<>();

	public ForceFieldManager(File file) throws IOException {
		this.file = file;
		for (String owner : Files.readAllLines(file.toPath())) {
			fields.add(new Field(owner.trim()));
		}
	}

	// the fields of an owner that have the flag (every field has ALL)
	public List<Field> getFieldsOwnedBy(String owner, FieldFlag flag) {
		List<Field> owned = new ArrayList<>();
		for (Field field : fields) {
			if (field.getOwner().equals(owner) && flag == FieldFlag.ALL) {
				owned.add(field);
			}
		}
		return owned;
	}

	public void deleteFields(List<Field> deleted) {
		fields.removeAll(deleted);
		List<String> lines = new ArrayList<>();
		for (Field field : fields) {
			lines.add(field.getOwner());
		}
		try {
			Files.write(file.toPath(), lines);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
