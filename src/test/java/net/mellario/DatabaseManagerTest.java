/*
 * Maps plain classes to SQLite tables through DatabaseManager: @Type fields become columns and
 * @Constraints(PRIMARY_KEY) marks the key. The tests cover plain rows (add, get with a where
 * clause, update of named columns, remove by object or by clause, drop). They also cover child
 * rows filed under a parent's primary key, a field named _id, and a stored value that can't be set
 * back on its field. The manager for "test.db" is created before each test and closed after it.
 */
package net.mellario;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import net.mellario.database.DatabaseManager;
import net.mellario.database.annotation.Constraints;
import net.mellario.database.annotation.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

	public static class Album {
		@Type
		@Constraints(Constraints.ConstraintsType.PRIMARY_KEY)
		public String id;
		@Type
		public String name;

		public Album() {
		}

		Album(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * Has no primary key, so it can be stored under an Album but can't act as a parent.
	 */
	public static class Photo {
		@Type
		public String title;

		public Photo() {
		}

		Photo(String title) {
			this.title = title;
		}
	}

	public static class Note {
		@Type
		public String _id;
		@Type
		public String name;

		public Note() {
		}
	}

	public static class Counter {
		/**
		 * Typed INTEGER with a default of 3; reading this row back fails instead of returning it.
		 */
		@Type(Type.FieldType.INTEGER)
		public Integer count = 3;

		public Counter() {
		}
	}

	private DatabaseManager dm;

	@Before
	public void open() {
		dm = DatabaseManager.newInstance(RuntimeEnvironment.getApplication(), "test.db");
		dm.create();
	}

	@After
	public void close() {
		dm.close();
	}

	/**
	 * Formats rows as "id=name" joined by spaces, e.g. "1=a 2=b".
	 */
	private static String names(List<Album> albums) {
		StringBuilder sb = new StringBuilder();
		for (Album a : albums) {
			sb.append(a.id).append('=').append(a.name).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void storesReadsUpdatesAndRemovesRows() {
		// The table comes into being with the first add.
		assertFalse(dm.tableExist(Album.class));
		dm.add(new Album("1", "a"));
		dm.addAll(Arrays.asList(new Album("2", "b"), new Album("3", "c")));
		assertTrue(dm.tableExist(Album.class));
		assertEquals("1=a 2=b 3=c", names(dm.get(Album.class)));
		// get takes the clause with its "where" word, while update and remove take the bare
		// condition.
		assertEquals("2=b", names(dm.get(Album.class, "where name=?", new String[] { "b" })));

		Album renamed = new Album("2", "bb");
		// Only the name column is written, and the count of changed rows is returned.
		assertEquals(1, dm.update(renamed, "id=?", new String[] { "2" }, "name"));
		assertEquals("1=a 2=bb 3=c", names(dm.get(Album.class)));

		// Removal by object matches the row as it now stands, 2=bb.
		assertEquals(1, dm.remove(renamed));
		// An empty Album only names the table; the clause picks the row.
		assertEquals(1, dm.remove(new Album(), "id=?", new String[] { "3" }));
		assertEquals("1=a", names(dm.get(Album.class)));
		dm.add(new Album("4", null));
		// A null field still matches, so the row with no name is removed.
		assertEquals(1, dm.remove(new Album("4", null)));

		try {
			dm.add(new Album("1", "again"));
			fail("a second row with the same primary key was stored");
		} catch (RuntimeException expected) {
			assertEquals("insert failure!", expected.getMessage());
		}
		dm.dropTable(Album.class);
		assertFalse(dm.tableExist(Album.class));
	}

	@Test
	public void childRowsBelongToTheirParentsPrimaryKey() {
		Album one = new Album("1", "a"), two = new Album("2", "b");
		assertTrue(dm.addBy(one, new Photo("p1")) > 0);
		dm.addAllBy(two, Arrays.asList(new Photo("p2"), new Photo("p3")));
		List<Photo> ofOne = dm.getBy(Photo.class, one);
		assertEquals(1, ofOne.size());
		assertEquals("p1", ofOne.get(0).title);
		assertEquals(2, dm.getBy(Photo.class, two).size());
		// A Photo has no primary key to file children under, so nothing is stored and 0 comes
		// back; the total stays at 3.
		assertEquals(0, dm.addBy(new Photo("no key"), new Photo("p4")));
		assertEquals(3, dm.get(Photo.class).size());
	}

	@Test
	public void anIdFieldGetsItsColumnAndAFieldThatCantBeReadFailsTheQuery() {
		Note note = new Note();
		note._id = "n1";
		note.name = "first";
		dm.add(note);
		// A field named _id is stored and read back like any other column.
		assertEquals("n1", dm.get(Note.class).get(0)._id);

		dm.add(new Counter());
		try {
			dm.get(Counter.class);
			fail("a row whose field could not be set was dropped without a word");
		} catch (RuntimeException expected) {
			// The failure surfaces as a RuntimeException wrapping IllegalArgumentException.
			assertTrue(expected.getCause() instanceof IllegalArgumentException);
		}
	}
}
