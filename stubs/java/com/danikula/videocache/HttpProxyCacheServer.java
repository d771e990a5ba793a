// Stand-in for AndroidVideoCache: a local HTTP proxy on the loopback address that fetches a media
// URL once, keeps it in a cache directory and serves players from that file.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * getProxyUrl gives a loopback URL for a media URL. The first request for it starts one download
 * into "name.download" in the cache directory, renamed to "name" when complete; every request
 * (also with a "Range: bytes=N-" header) is answered from that file as the bytes arrive. A complete
 * file is served without fetching again.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    /**
     * Nothing here limits or trims this directory. The library's cache, by default, evicts the
     * least recently used files once their total size passes a limit.
     */
    private final File cacheRoot;
    private final ServerSocket serverSocket;
    private final String host;
    private final ExecutorService pool = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Fetch> fetches = new HashMap<>();
    private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            serverSocket = new ServerSocket(0, 8, loopback);
            String address = loopback.getHostAddress();
            host = (address.indexOf(':') >= 0 ? "[" + address + "]" : address) + ":" + serverSocket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("cannot open the cache proxy", e);
        }
        pool.execute(this::acceptLoop);
    }

    /**
     * The loopback URL that serves url through the cache, or, when allowCachedFileUri is set and
     * the whole file is cached, the file's own URI.
     */
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        File complete = cacheFile(url);
        if (allowCachedFileUri && complete.exists()) {
            return Uri.fromFile(complete).toString();
        }
        // When the cached file is not used, this always gives the proxy URL. The library instead
        // pings its own server first and returns url unchanged if the proxy does not answer.
        try {
            return "http://" + host + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void registerCacheListener(CacheListener listener, String url) {
        listeners.computeIfAbsent(url, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    private File cacheFile(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        String extension = dot >= 0 && path.length() - dot <= 5 ? path.substring(dot) : "";
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheRoot, name + extension);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                Log.w(TAG, "accept failed", e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket client = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = in.readLine();
            long rangeStart = -1;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                    Matcher m = RANGE.matcher(line);
                    rangeStart = m.find() ? Long.parseLong(m.group(1)) : -1;
                }
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            if (parts.length < 2 || parts[1].length() < 2) {
                return;
            }
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            fetchFor(url).serve(client.getOutputStream(), rangeStart);
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "request failed", e);
        }
    }

    private Fetch fetchFor(String url) {
        synchronized (fetches) {
            Fetch fetch = fetches.get(url);
            if (fetch == null || fetch.failure != null) {
                fetch = new Fetch(url);
                fetches.put(url, fetch);
            }
            return fetch;
        }
    }

    /** One URL's download into the cache, read by any number of requests while it runs. */
    private final class Fetch implements Runnable {
        private final String url;
        private final File complete;
        private final File partial;
        private long available;
        private long total = -1;
        private boolean started;
        private boolean finished;
        private String mime;
        private volatile IOException failure;

        Fetch(String url) {
            this.url = url;
            this.complete = cacheFile(url);
            this.partial = new File(complete.getPath() + ".download");
            if (complete.exists()) {
                available = total = complete.length();
                started = finished = true;
                mime = URLConnection.guessContentTypeFromName(complete.getName());
            } else {
                pool.execute(this);
            }
        }

        @Override
        public void run() {
            try {
                cacheRoot.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    synchronized (this) {
                        total = connection.getContentLengthLong();
                        mime = connection.getContentType();
                        started = true;
                        notifyAll();
                    }
                    byte[] buffer = new byte[16 * 1024];
                    int percent = -1;
                    for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                        out.flush();
                        synchronized (this) {
                            available += n;
                            notifyAll();
                        }
                        int now = total > 0 ? (int) (available * 100 / total) : 0;
                        if (now != percent && now < 100) {
                            percent = now;
                            report(partial, now);
                        }
                    }
                }
                synchronized (this) {
                    if (!partial.renameTo(complete)) {
                        throw new IOException("cannot complete " + complete);
                    }
                    total = available;
                    finished = true;
                    notifyAll();
                }
                report(complete, 100);
            } catch (IOException e) {
                Log.w(TAG, "fetch failed: " + url, e);
                synchronized (this) {
                    failure = e;
                    notifyAll();
                }
            }
        }

        /**
         * Listeners run here on the download thread, unlike the library, which posts cache
         * progress to the main thread.
         */
        private void report(File file, int percent) {
            List<CacheListener> list = listeners.get(url);
            if (list != null) {
                for (CacheListener listener : list) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        }

        void serve(OutputStream out, long rangeStart) throws IOException, InterruptedException {
            RandomAccessFile file;
            long length;
            synchronized (this) {
                while (!started && failure == null) {
                    wait();
                }
                if (!started) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.ISO_8859_1));
                    return;
                }
                length = total;
                file = new RandomAccessFile(finished ? complete : partial, "r");
            }
            long position = Math.max(0, rangeStart);
            StringBuilder head = new StringBuilder();
            if (rangeStart >= 0 && length >= 0) {
                head.append("HTTP/1.1 206 Partial Content\r\nContent-Range: bytes ").append(position).append('-')
                        .append(length - 1).append('/').append(length).append("\r\nContent-Length: ")
                        .append(Math.max(0, length - position)).append("\r\n");
            } else {
                head.append("HTTP/1.1 200 OK\r\n");
                if (length >= 0) {
                    head.append("Content-Length: ").append(length).append("\r\n");
                }
            }
            if (mime != null) {
                head.append("Content-Type: ").append(mime).append("\r\n");
            }
            head.append("Accept-Ranges: bytes\r\nConnection: close\r\n\r\n");
            try (RandomAccessFile in = file) {
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                byte[] buffer = new byte[16 * 1024];
                while (true) {
                    long ready;
                    synchronized (this) {
                        while (available <= position && !finished && failure == null) {
                            wait();
                        }
                        ready = available - position;
                    }
                    if (ready <= 0) {
                        break;
                    }
                    in.seek(position);
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, ready));
                    if (n <= 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    position += n;
                }
                out.flush();
            }
        }
    }

    /** Configures and starts a proxy. */
    public static final class Builder {
        private File cacheRoot;

        public Builder(Context context) {
            // The default is always the app's internal cache directory, unlike the library, which
            // prefers the external cache directory when external storage is mounted.
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
