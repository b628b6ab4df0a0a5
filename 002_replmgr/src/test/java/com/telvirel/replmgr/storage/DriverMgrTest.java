/*
 * Tests DriverMgr's import, update and remove of a driver jar, each checked against the copy under
 * the program's driver directory and against the list reread by load(). Source jars are small text
 * files in a temporary folder, and their contents tell versions apart. setUp deletes copies under
 * the four driver names these tests use, so a leftover copy cannot trigger the overwrite question.
 */
package com.telvirel.replmgr.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvirel.base.common.FileUtil;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The JDBC Driver Manager dialogs' calls: import, update and remove a driver jar. */
public class DriverMgrTest {

	/**
	 * Holds the source jars and is emptied after each test.
	 */
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	private final DriverMgr mMgr = DriverMgr.getInstance();

	@Before
	public void setUp() throws Exception {
		// The program's home holds ./_drivers; a jar left by an earlier run would ask to overwrite.
		new File(DriverMgr.JDBC_DIR).mkdirs();
		// Every driver name a test adds must appear here, or its copy would survive into the next
		// run.
		for (String name : new String[] { "Telvirel_5", "Telvirel_dup", "Telvirel_nosrc", "Telvirel_used" }) {
			// A DriverObj with an empty source is built only to compute the copy's path for that
			// name.
			Files.deleteIfExists(Path.of(new DriverObj(name, "").getToFilePath()));
		}
	}

	/**
	 * Writes the text into a new temporary file and returns its path.
	 */
	private String jar(String aContent) throws Exception {
		return Files.writeString(mTmp.newFile().toPath(), aContent).toString();
	}

	/**
	 * Scans the manager's current list and returns null when no driver has that name.
	 */
	private DriverObj find(String aName) {
		for (DriverObj d : mMgr.getDriverObjs()) {
			if (d.getName().equals(aName)) return d;
		}
		return null;
	}

	@Test
	public void importUpdateAndRemoveAreKeptAcrossReload() throws Exception {
		DriverObj drv = new DriverObj("Telvirel_5", jar("v1"));
		assertEquals("", mMgr.addDriverObj(drv));
		Path copy = Path.of(drv.getToFilePath());
		assertEquals("v1", Files.readString(copy));
		// load() rereads the stored list, so matching props show the import was saved.
		assertTrue(mMgr.load());
		assertArrayEquals(drv.getProps(), find("Telvirel_5").getProps());

		DriverObj loaded = find("Telvirel_5");
		String v2 = jar("v2");
		// Update copies the new source over the same copy path and records the new source path, as
		// the reloaded entry confirms.
		loaded.updateSrcFilePath(v2);
		assertEquals("", mMgr.updateDriverObj(loaded));
		assertEquals("v2", Files.readString(copy));
		assertTrue(mMgr.load());
		assertEquals(v2, find("Telvirel_5").getFromFilePath());

		assertEquals("", mMgr.removeDriverObj(find("Telvirel_5")));
		assertFalse(Files.exists(copy));
		assertTrue(mMgr.load());
		assertNull(find("Telvirel_5"));
	}

	/** Update with no new file chosen: the dialog's check refuses the field's hint text, so the jar is not deleted. */
	@Test
	public void updateDialogCheckRefusesAPathToNoFile() throws Exception {
		// The update dialog's hint text is not a valid file name, so that check refuses the update
		// before anything is deleted.
		assertFalse(FileUtil.isValidFileName("Please select a new JDBC file"));
		assertTrue(FileUtil.isValidFileName(jar("v1")));
	}

	@Test
	public void importOfADuplicateNameOrAMissingJarChangesNothing() throws Exception {
		assertEquals("", mMgr.addDriverObj(new DriverObj("Telvirel_dup", jar("v1"))));
		// The duplicate is refused by name, and the copy still holds the first jar's contents.
		assertEquals("Duplicate driver found: Telvirel_dup", mMgr.addDriverObj(new DriverObj("Telvirel_dup", jar("v2"))));
		assertEquals("v1", Files.readString(Path.of(find("Telvirel_dup").getToFilePath())));

		DriverObj noSrc = new DriverObj("Telvirel_nosrc", mTmp.getRoot() + "/none.jar");
		// A missing source gives some non-empty message, leaves no entry after reload and makes no
		// copy.
		assertNotEquals("", mMgr.addDriverObj(noSrc));
		assertTrue(mMgr.load());
		assertNull(find("Telvirel_nosrc"));
		assertFalse(Files.exists(Path.of(noSrc.getToFilePath())));
	}

	@Test
	public void removeIsRefusedWhileAConnectionUsesTheJar() throws Exception {
		DriverObj drv = new DriverObj("Telvirel_used", jar("v1"));
		assertEquals("", mMgr.addDriverObj(drv));
		AbstractNodeCollection top = ConnModelMgr.getInstance().getTop();
		String[] props = new String[DbProperties.values().length];
		props[DbProperties.NAME.ordinal()] = "svrUsing";
		// The upper-cased path still counts as the same jar, so the comparison that finds users
		// ignores case.
		props[DbProperties.DRIVERLOCATION.ordinal()] = drv.getToFilePath().toUpperCase();
		DbInstance user = new DbInstance(top, props);
		top.addEntry(user);
		try {
			String msg = mMgr.removeDriverObj(drv);
			// The refusal message lists each connection using the jar, each name after a tab.
			assertTrue(msg, msg.contains("\tsvrUsing"));
			assertSame(drv, find("Telvirel_used"));
			assertTrue(Files.exists(Path.of(drv.getToFilePath())));
		} finally {
			// Removes the instance even when an assertion fails, so it neither blocks the remove
			// below nor stays in the shared tree.
			top.removeEntry(user, false);
		}
		// With no connection using it, removal succeeds and deletes the copy.
		assertEquals("", mMgr.removeDriverObj(drv));
	}
}
