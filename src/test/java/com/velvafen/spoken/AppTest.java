package com.velvafen.spoken;

import com.velvafen.spoken.host.Host;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

/**
 * Base of the tests: the replacement server runs with its seed data, and a host runs the app.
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
}
