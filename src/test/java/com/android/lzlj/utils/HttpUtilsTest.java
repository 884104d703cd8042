/*
 * Checks that HttpUtils.downLoad returns a stream of exactly the body a local HTTP server sends.
 * Chinese text in UTF-8 shows that multi-byte content arrives unchanged.
 */
package com.android.lzlj.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class HttpUtilsTest {

	@Test
	public void downLoadReturnsTheBodyOfTheAnswer() throws Exception {
		byte[] body = "表情包".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free loopback port, which is read back below to build the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/pics/1.png", exchange -> {
			// The length is the byte count, not the character count: the three characters are nine
			// UTF-8 bytes.
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			InputStream in = HttpUtils.downLoad("http://127.0.0.1:" + server.getAddress().getPort() + "/pics/1.png");
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			in.transferTo(read);
			in.close();
			assertEquals("表情包", read.toString("UTF-8"));
		} finally {
			// Stopping in finally frees the port even when the download or the assertion fails.
			server.stop(0);
		}
	}
}
