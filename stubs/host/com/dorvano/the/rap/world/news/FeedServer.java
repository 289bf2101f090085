package com.dorvano.the.rap.world.news;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the feed servers, which this machine can't reach: a small HTTP server on loopback
 * that serves the files of one folder. It becomes the JVM's HTTP proxy, so the app keeps its own
 * feed addresses; a request gets the file named by the address's last path segment, or 404.
 */
public final class FeedServer
{
  private final HttpServer server;

  private FeedServer(final File folder) throws IOException
  {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> serve(folder, exchange));
    server.start();
  }

  public static FeedServer start(File folder) throws IOException
  {
    FeedServer feedServer = new FeedServer(folder);
    System.setProperty("http.proxyHost", feedServer.server.getAddress().getHostString());
    System.setProperty("http.proxyPort", Integer.toString(feedServer.server.getAddress().getPort()));
    return feedServer;
  }

  public void stop()
  {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop(0);
  }

  private static void serve(File folder, HttpExchange exchange) throws IOException
  {
    String path = exchange.getRequestURI().getPath();
    File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
    byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
    exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=utf-8");
    exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(body);
    }
  }
}
