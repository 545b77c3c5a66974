package com.velvafen.spoken;

import com.velvafen.spoken.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

/**
 * Base of the tests: the replacement server runs with its seed data, and a host runs the app and
 * ends it after the test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void startServer() {
        ReplacementServer.start();
        ReplacementServer.reset();
        host = new Host();
    }

    @After
    public void endApp() {
        host.end();
    }
}
