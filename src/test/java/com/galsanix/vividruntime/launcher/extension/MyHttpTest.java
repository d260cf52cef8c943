/*
 * Tests MyHttp, the engine's HTTP request object, against a local StandInServer whose echo path
 * writes back the method, parameters and headers. A request is built with init, headers and
 * SetPostKey/SetPostValue pairs, then sent either with connectRun on the calling thread or with
 * connect, which returns 0 and finishes on a thread of its own. Either way the outcome reaches the
 * engine as an HttpResponse entry in Runtime.getCalls(), and a failed connection gives -29 as the
 * response code, body check and recorded status.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galsanix.vividruntime.launcher.LauncherStarter;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyHttpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start(0);
		LauncherStarter.start(tmp.newFolder("root"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the engine's part on a thread of its own, as the engine would. */
	static <T> T onEngine(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "engine-test").start();
		// Waits at most 10 s; an exception thrown by the call comes back wrapped in
		// ExecutionException from get.
		return task.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void engineGetAndPostReachTheServerAndTheResponseReachesTheEngine() throws Exception {
		final String url = server.getBaseUrl() + "echo";
		final StringBuilder big = new StringBuilder();
		while (big.length() < 20000) {
			big.append("0123456789");
		}
		MyHttp post = onEngine(new Callable<MyHttp>() {
			public MyHttp call() {
				// The 7 given here and the user pointer 3 set next are the first two numbers of
				// the HttpResponse entry checked below.
				MyHttp h = new MyHttp(7);
				h.setUserPtr(3);
				h.init(url, 0, 2, 0);
				h.addHeader("X-Game: tag 1");
				// Keys and values alternate, key first; the 20000-character value shows a long
				// parameter arrives whole.
				h.SetPostKey("score");
				h.SetPostValue("12 3");
				h.SetPostKey("big");
				h.SetPostValue(big.toString());
				h.connectRun();
				return h;
			}
		});
		assertEquals(200, post.getResponseCode());
		assertEquals("POST", post.getHeader("x-echo-method"));
		String body = new String(post.getBody(), "UTF-8");
		// Values arrive unescaped, the space included, in the order they were set.
		assertTrue(body, body.startsWith("method=POST\nparam.score=12 3\nparam.big=" + big + "\n"));
		assertTrue(body, body.contains("header.x-game=tag 1\n"));
		// The entry reads id 7, user pointer 3, status 200, body length, then 0.
		assertTrue(Runtime.getCalls().contains("HttpResponse 7 3 200 " + post.getBody().length + " 0"));
		// the body in parts, read as GameDataRpk reads it
		ByteArrayOutputStream parts = new ByteArrayOutputStream();
		// getBodyLocal holds the current part and getBodyDataSize its length; the loop ends on a
		// size of 0 or a non-zero getNextBody, and the joined parts must equal the whole body.
		while (post.getBodyDataSize() > 0) {
			parts.write(post.getBodyLocal(), 0, post.getBodyDataSize());
			if (post.getNextBody() != 0) {
				break;
			}
		}
		assertEquals(body, parts.toString("UTF-8"));

		// connect() runs the request on its own thread; the engine hears of its end
		final MyHttp get = new MyHttp(8);
		assertEquals(0, (int) onEngine(new Callable<Integer>() {
			public Integer call() {
				get.init(url + "?level=4", 0, 0, 0);
				return get.connect();
			}
		}));
		// connect returns before the response arrives, so the test polls up to 10 s for the
		// "HttpResponse 8 " entry before reading results.
		long end = System.currentTimeMillis() + 10000;
		while (!Runtime.getCalls().toString().contains("HttpResponse 8 ") && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(200, get.getResponseCode());
		assertTrue(new String(get.getBody(), "UTF-8").startsWith("method=GET\nparam.level=4\n"));
		// the session cookie the server set (as "Set-cookie") goes back
		assertTrue(new String(get.getBody(), "UTF-8").contains("header.cookie=" + post.getHeader("Set-Cookie").split(";")[0] + "\n"));
	}

	@Test
	public void anUnreachableUrlGivesTheErrorCodeToTheCallerAndTheEngine() throws Exception {
		// Binds a free local port and closes it at once, leaving a URL where nothing listens.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		final String url = "http://127.0.0.1:" + closed.getLocalPort() + "/echo";
		closed.close();
		MyHttp h = onEngine(new Callable<MyHttp>() {
			public MyHttp call() {
				MyHttp h = new MyHttp(9);
				h.init(url, 0, 0, 0);
				h.connectRun();
				return h;
			}
		});
		assertEquals(-29, h.getResponseCode());
		assertEquals(-29, h.checkBody());
		assertEquals(0, h.getBodyDataSize());
		// The failure gives -29 as status and last field of the entry, with a body size of 0.
		assertTrue(Runtime.getCalls().contains("HttpResponse 9 0 -29 0 -29"));

		// a URL that is not HTTP, and through connect() a port out of range, end the same way
		MyHttp mail = onEngine(() -> {
			MyHttp m = new MyHttp(10);
			m.init("mailto:a@example.com", 0, 0, 0);
			m.connectRun();
			return m;
		});
		assertEquals(-29, mail.getResponseCode());
		MyHttp far = new MyHttp(11);
		far.init("http://127.0.0.1:99999/", 0, 0, 0);
		// connect still returns 0 for the out-of-range port 99999; the -29 only comes later,
		// polled for up to 10 s.
		assertEquals(0, far.connect());
		for (int i = 0; i < 500 && !Runtime.getCalls().contains("HttpResponse 11 0 -29 0 -29"); i++) {
			Thread.sleep(20);
		}
		assertEquals(-29, far.getResponseCode());
	}
}
