/*
 * Round-trips the connection list through ReplStorageMgr. Each test fills the shared top
 * collection of ConnModelMgr, saves it to the file named by ReplStorageMgr.XML_FILENAME, changes
 * or clears the list, then loads the file back and checks the entries. Both tests share these
 * singletons and this file, so each one starts by emptying the top collection.
 */
package com.telvirel.replmgr.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;
import com.telvirel.replmgr.model.map.MapModelMgr;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ReplStorageMgrTest {

	@Test
	public void savedConnectionListLoadsBackWithEncryptedPassword() throws Exception {
		// Ten values per row, passed to DbInstance in this order. The second row adds an IPv6
		// address, non-ASCII letters and XML-special characters in its seventh value, so both the
		// encoding and the escaping of the file are exercised.
		String[][] props = {
			{ "svr1", "192.168.1.151", "25153", "25154", "mydb", "SYS", "manager", "./_drivers/a.jar", "IPv4", "US7ASCII" },
			{ "svr2", "fe80::1", "20300", "20301", "db2", "usr", "pässwörd<&>", "./_drivers/b.jar", "IPv6", "EUC-JP" } };
		AbstractNodeCollection top = ConnModelMgr.getInstance().getTop();
		top.removeEntries();
		// clone() gives each DbInstance its own array, so props keeps the expected values for the
		// comparison after load, even if DbInstance changes the array it gets.
		for (String[] p : props) top.addEntry(new DbInstance(top, p.clone()));
		assertTrue(ReplStorageMgr.getInstance().save());

		// The file is read as UTF-16; the contains checks below only mean something if save writes
		// that encoding.
		String xml = new String(Files.readAllBytes(Paths.get(ReplStorageMgr.XML_FILENAME)), StandardCharsets.UTF_16);
		assertTrue(xml.contains("svr2"));
		assertFalse(xml.contains("manager"));
		assertFalse(xml.contains("pässwörd"));

		// Emptying the list first means that any entries found afterwards can only have come from
		// load.
		top.removeEntries();
		assertTrue(ReplStorageMgr.getInstance().load());
		AbstractNode[] loaded = top.getEntries();
		assertEquals(2, loaded.length);
		for (int i = 0; i < props.length; i++) {
			// The i-th loaded entry must equal the i-th row, so load has to keep the saved order
			// and give back the seventh value in its original form.
			assertArrayEquals(props[i], ((DbInstance) loaded[i]).getDbProps());
		}
	}

	/** File > Load of a list without a connection shown on screen: the Replication Map drops its node too. */
	@Test
	public void loadDropsAConnectionTheFileNoLongerHoldsFromTheMap() {
		AbstractNodeCollection top = ConnModelMgr.getInstance().getTop();
		top.removeEntries();
		top.addEntry(new DbInstance(top, new String[] { "kept", "127.0.0.1", "25153", "25154", "mydb", "SYS", "manager", "x.jar", "IPv4", "US7ASCII" }));
		// The file now holds only "kept"; "gone" is added after the save, so it is on screen and
		// in the map but not in the file.
		assertTrue(ReplStorageMgr.getInstance().save());
		DbInstance gone = new DbInstance(top, new String[] { "gone", "127.0.0.1", "25253", "25254", "mydb", "SYS", "manager", "x.jar", "IPv4", "US7ASCII" });
		top.addEntry(gone);
		// This proves that adding the entry put a node in MapModelMgr, so the null after load can
		// only come from load removing it.
		assertNotNull(MapModelMgr.getInstance().getReplDb(gone.getAddressWithReplPort()));

		assertTrue(ReplStorageMgr.getInstance().load());
		// Load replaces the list rather than merging into it, so only the one saved entry is left.
		assertEquals(1, top.getEntrySize());
		assertNull(MapModelMgr.getInstance().getReplDb(gone.getAddressWithReplPort()));
	}
}
