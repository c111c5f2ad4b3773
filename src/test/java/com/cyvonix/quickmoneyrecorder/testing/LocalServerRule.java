package com.cyvonix.quickmoneyrecorder.testing;

import com.cyvonix.quickmoneyrecorder.common.Common;
import com.cyvonix.stubs.server.LocalServer;

import org.junit.rules.ExternalResource;

import java.net.URI;

/**
 * Runs the replacement server (stubs) for one test, empty, at the address that the setting
 * Common.SERVER_PROPERTY gives the app (the pom passes a free port to the tests):
 * {@code @Rule public final LocalServerRule server = new LocalServerRule();}
 */
public class LocalServerRule extends ExternalResource {

    private LocalServer mServer;

    @Override
    protected void before() throws Throwable {
        String address = System.getProperty(Common.SERVER_PROPERTY);
        if (address == null || address.isEmpty()) {
            throw new IllegalStateException("-D" + Common.SERVER_PROPERTY + " is not set");
        }
        mServer = new LocalServer().start(URI.create(address).getPort());
    }

    @Override
    protected void after() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }

    public LocalServer get() {
        return mServer;
    }
}
