/*
 * JUnit tests that run the mock webapp in an embedded Jetty server and call it over SOAP. Each
 * test builds its own client port with session maintenance turned on, so the calls after
 * initialize belong to one HTTP session. The tests cover a full game, a start amount that is
 * expected to fault with an unknown-session code, and a choose after destroySession that is
 * expected to fault.
 */
package com.talrolin.interactivegame.rgs.mptproxy.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrolin.interactive.mpt.logic.InteractiveMptService;
import com.talrolin.interactive.mpt.logic.InteractiveMptServiceService;
import com.talrolin.interactive.mpt.logic.MptCoreException_Exception;
import com.talrolin.interactive.mpt.logic.MptFaultCode;
import com.talrolin.interactive.mpt.logic.MptSessionConfiguration;
import com.talrolin.interactive.mpt.logic.StakeItem;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Deploys the webapp in Jetty on a free port and calls it through the generated client.
 */
public class MPTServiceMockImpTest {
	private static Server server;
	private static URL wsdl;

	@BeforeClass
	public static void deploy() throws Exception {
		server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// With parent loader priority, classes are looked up in the test's class loader before the
		// webapp's own, so client and server share the same generated types.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		// The actual port is known only after start has bound the connector, so the WSDL URL is
		// built here and not earlier.
		wsdl = new URL("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/InteractiveMptServiceService?wsdl");
	}

	@AfterClass
	public static void undeploy() throws Exception {
		server.stop();
	}

	private static InteractiveMptService newSession() {
		// Each call reads the WSDL from the running server, and without SESSION_MAINTAIN_PROPERTY
		// the port would send each request without the HTTP session cookie.
		InteractiveMptService port = new InteractiveMptServiceService(wsdl).getInteractiveMptServicePort();
		((BindingProvider) port).getRequestContext().put(BindingProvider.SESSION_MAINTAIN_PROPERTY, true);
		return port;
	}

	@Test
	public void playsAGameOnTheInitializedSession() throws Exception {
		InteractiveMptService port = newSession();
		port.initialize(new MptSessionConfiguration(), new byte[] { 1, 2 });
		assertNotNull(port.choose(Arrays.asList(1, 2), 5L));
		assertNotNull(port.startGame(Collections.singletonList(new StakeItem()), Arrays.asList(3), 100L));
		// Empty stake and choice lists with a null amount must still get an answer.
		assertNotNull(port.startGame(Collections.<StakeItem>emptyList(), Collections.<Integer>emptyList(), null));
		assertNotNull(port.continueGame(Arrays.asList(4)));
		port.destroySession();
	}

	@Test
	public void startGameWithTheFaultAmountFaults() throws Exception {
		InteractiveMptService port = newSession();
		port.initialize(new MptSessionConfiguration(), null);
		try {
			// The test expects this amount to fault with MPT_ERROR_UNKNOWN_SESSION even though the
			// session was initialized just before.
			port.startGame(Collections.<StakeItem>emptyList(), Collections.<Integer>emptyList(), 765736452L);
			fail();
		} catch (MptCoreException_Exception e) {
			assertEquals(MptFaultCode.MPT_ERROR_UNKNOWN_SESSION, e.getFaultInfo().getMptFaultCode());
		}
	}

	@Test
	public void chooseFaultsOnceTheSessionIsDestroyed() throws Exception {
		InteractiveMptService port = newSession();
		port.initialize(new MptSessionConfiguration(), null);
		// A second initialize on the same session is expected to leave it usable.
		port.initialize(new MptSessionConfiguration(), null);
		assertNotNull(port.choose(Arrays.asList(1), 1L));
		port.destroySession();
		try {
			port.choose(Arrays.asList(1), 1L);
			fail();
		} catch (MptCoreException_Exception e) {
			// This fault is checked by the start of its message text rather than by a fault code.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Session Id not match"));
		}
	}
}
