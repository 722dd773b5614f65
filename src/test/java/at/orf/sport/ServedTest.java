package at.orf.sport;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the tests that run the app against a fresh content server. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServedTest {
    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        this.server = TestUtil.startServer();
    }

    @After
    public void stopServer() {
        this.server.stop();
    }
}
