/*
 * Starts a local HTTP server that queues each request's method and URL-decoded body and answers
 * with the status held in status[0], then points the feedback.url system property at it. A bug
 * report must arrive as a POST carrying the feedback and app name fields. A 500 answer and a
 * stopped server must each make FeedbackApi.feedback return false.
 */
package com.rallario.zy.easynote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rallario.zy.easynote.helper.Feedback;
import com.rallario.zy.easynote.helper.FeedbackApi;
import com.rallario.zy.easynote.helper.L;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bug reports go to the feedback server; a failed post is reported as false. */
@RunWith(RobolectricTestRunner.class)
public class BugReportTest {

	@Test
	public void bugReport() throws Exception {
		final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// A one-element array, so the handler lambda sees the status when it is changed later.
		final int[] status = { 200 };
		// Port 0 lets the system pick a free port, read back below from the server's address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			posts.add(exchange.getRequestMethod() + " " + URLDecoder.decode(
					new String(in.readAllBytes(), "UTF-8"), "UTF-8"));
			// A length of -1 sends the status with no response body.
			exchange.sendResponseHeaders(status[0], -1);
			exchange.close();
		});
		server.start();
		System.setProperty("feedback.url",
				"http://127.0.0.1:" + server.getAddress().getPort() + "/api/feedback/");

		L.sendBugReport("x");
		// Waits up to 10 seconds for the post; if none comes, post is null and the match below
		// fails the test.
		String post = posts.poll(10, TimeUnit.SECONDS);
		// (.*&)? lets the field come first or after other fields of the form body.
		assertTrue(post, post.matches("POST (.*&)?feedback=BUG::::::x---.*"));
		assertTrue(post, post.matches("POST (.*&)?app_name=EasyNote(&.*)?"));

		status[0] = 500;
		assertEquals(false, FeedbackApi.feedback(new Feedback("EasyNote")));
		server.stop(0);
		assertEquals(false, FeedbackApi.feedback(new Feedback("EasyNote")));
	}
}
