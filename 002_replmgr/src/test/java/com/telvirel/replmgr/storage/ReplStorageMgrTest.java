package com.telvirel.replmgr.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirel.replmgr.model.base.AbstractNode;
import com.telvirel.replmgr.model.base.AbstractNodeCollection;
import com.telvirel.replmgr.model.conn.ConnModelMgr;
import com.telvirel.replmgr.model.conn.DbInstance;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ReplStorageMgrTest {

	@Test
	public void savedConnectionListLoadsBackWithEncryptedPassword() throws Exception {
		String[][] props = {
			{ "svr1", "192.168.1.151", "25153", "25154", "mydb", "SYS", "manager", "./_drivers/a.jar", "IPv4", "US7ASCII" },
			{ "svr2", "fe80::1", "20300", "20301", "db2", "usr", "pässwörd<&>", "./_drivers/b.jar", "IPv6", "EUC-JP" } };
		AbstractNodeCollection top = ConnModelMgr.getInstance().getTop();
		top.removeEntries();
		for (String[] p : props) top.addEntry(new DbInstance(top, p.clone()));
		assertTrue(ReplStorageMgr.getInstance().save());

		String xml = new String(Files.readAllBytes(Paths.get(ReplStorageMgr.XML_FILENAME)), StandardCharsets.UTF_16);
		assertTrue(xml.contains("svr2"));
		assertFalse(xml.contains("manager"));
		assertFalse(xml.contains("pässwörd"));

		top.removeEntries();
		assertTrue(ReplStorageMgr.getInstance().load());
		AbstractNode[] loaded = top.getEntries();
		assertEquals(2, loaded.length);
		for (int i = 0; i < props.length; i++) {
			assertArrayEquals(props[i], ((DbInstance) loaded[i]).getDbProps());
		}
	}
}
