/*
 * Lazily builds one shared Apache HttpClient with a pooling connection manager, plain sockets for
 * http and TLS sockets for https. The first getInstance call fixes the timeouts for the whole
 * process. The method is synchronized, so two threads can't both create a client. For https, the
 * factory connects a plain socket, wraps it in TLS from the platform default, turns on HTTPS host
 * name checking and handshakes before returning it.
 */
package com.norvolio.wapplugin.http;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * Holds the one HttpClient that every AeWapRequest shares; wapRequest synchronizes on it.
 */
public class AeWapClent {

	/**
	 * In milliseconds, the unit RequestConfig expects.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static HttpClient instance;

	/**
	 * The first call creates the client: with timeouts (20 s to connect and to read) when
	 * withTimeouts is true. Later calls return that client whatever they pass.
	 */
	public static synchronized HttpClient getInstance(boolean withTimeouts) {
		if (instance == null) {
			// Android's own older org.apache.http.conn.ssl classes come first on its class path
			// and break httpclient's SSLConnectionSocketFactory, so https gets the factory below.
			PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new TlsSocketFactory()).build());
			RequestConfig.Builder config = RequestConfig.custom();
			// Otherwise RequestConfig keeps its own defaults.
			if (withTimeouts) {
				config.setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT);
			}
			instance = HttpClients.custom().setConnectionManager(connections)
					.setDefaultRequestConfig(config.build()).build();
		}
		return instance;
	}

	/** TLS over the platform's default SSLSocketFactory, the host name checked as HTTPS does. */
	private static class TlsSocketFactory implements LayeredConnectionSocketFactory {
		/**
		 * Reused for the unencrypted part: creating and connecting the TCP socket before TLS is
		 * layered on.
		 */
		private final PlainConnectionSocketFactory plain = PlainConnectionSocketFactory.getSocketFactory();

		public Socket createSocket(HttpContext context) throws IOException {
			return plain.createSocket(context);
		}

		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			Socket connected = plain.connectSocket(connectTimeout, socket, host, remoteAddress,
					localAddress, context);
			// The host name, not the resolved address, goes to the TLS layer, since host name
			// checking needs the name the client asked for.
			return createLayeredSocket(connected, host.getHostName(), remoteAddress.getPort(), context);
		}

		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			SSLParameters parameters = ssl.getSSLParameters();
			// Makes the TLS layer check the certificate against the host name, which an SSLSocket
			// does not do by default.
			parameters.setEndpointIdentificationAlgorithm("HTTPS");
			ssl.setSSLParameters(parameters);
			// Handshaking here makes certificate or host name failures throw from connectSocket
			// rather than on the first write.
			ssl.startHandshake();
			return ssl;
		}
	}
}
