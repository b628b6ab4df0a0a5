/*
 * Checks that Session.connect reports a wrong password and a missing driver jar as readable
 * message text that it returns, rather than throwing.
 */
package com.telvirel.replmgr.connection;

import static org.junit.Assert.assertTrue;

import com.telvirel.replmgr.StandIn;
import com.telvirel.replmgr.connection.IConnInfo.DbProperties;

import org.junit.Test;

public class SessionTest {

    /** Both texts go to the user as [CAUSE]; connect must not throw. */
    @Test
    public void wrongPasswordAndMissingDriverGiveReadableText() throws Exception {
        try (StandIn s = StandIn.start(null, null)) {
            String[] props = s.props("svrA", "mydb");
            props[DbProperties.PASSWORD.ordinal()] = "wrong";
            String msg = new Session(props).connect();
            assertTrue(msg, msg.contains("password"));

            props = s.props("svrA", "mydb");
            // A driver path that points at no file must give a "not found" message.
            props[DbProperties.DRIVERLOCATION.ordinal()] = "_drivers/missing.jar";
            msg = new Session(props).connect();
            assertTrue(msg, msg.contains("not found"));
        }
    }
}
