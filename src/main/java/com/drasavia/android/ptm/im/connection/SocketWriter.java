/*
 * Sends queued packets over a socket from its own thread, one JSON packet per line. Producers call
 * put, which enqueues the packet and wakes the writer. run, once started on a thread, takes each
 * packet, lets the Connection handler prepare or drop it, and writes it. A failure to get the
 * stream or to write is reported to the handler and ends the loop. close shuts the socket and
 * stream and interrupts the writer thread.
 */
package com.drasavia.android.ptm.im.connection;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketWriter implements Runnable {

    /**
     * The queue is also the monitor that put and take synchronise on for wait and notifyAll.
     */
    private Queue<Packet2> queue;

    private final Socket socket;
    private OutputStream outputStream;
    private final Connection handler;

    private volatile Thread writerThread;

    public SocketWriter(Socket socket, Connection handler) {
        this.socket = socket;
        this.handler = handler;
        this.queue = new ConcurrentLinkedQueue<>();
    }

    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (writerThread != null) {
            writerThread.interrupt();
        }
    }

    /**
     * Blocks while the queue is empty until put notifies. If it wakes to an empty queue it returns
     * null, which run skips.
     */
    public Packet2 take() throws InterruptedException {
        synchronized (queue) {
            if (queue.isEmpty()) {
                queue.wait();
            }
            return queue.poll();
        }
    }

    public void put(Packet2 command) {
        synchronized (queue) {
            if (queue.offer(command)) {
                queue.notifyAll();
            }
            return;
        }
    }

    @Override
    public void run() {
        // Stored so that close can interrupt a writer blocked in take.
        writerThread = Thread.currentThread();

        Log.i("IMEngine", "SocketWriter run");
        try {
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Log.i("IMEngine", "SocketWriter end: " + e.getMessage());
            handler.onWriterClosed(new SocketClosedEvent(socket, this));
            return;
        }

        while (!socket.isClosed()) {
            Packet2 command = null;
            try {
                // An interrupt leaves command null, so the loop checks socket.isClosed again and
                // exits once close has closed the socket.
                command = take();
            } catch (InterruptedException e) {
                Log.i("IMEngine", "SocketWriter interrupted while fetching next commands");
            }
            if (command == null) {
                continue;
            }

            try {
                // When prepare returns null the packet is dropped unwritten and the loop moves to
                // the next one.
                Packet2 prepared = handler.prepare(command, this);
                if (prepared == null) {
                    continue;
                }
                // one JSON packet per line
                outputStream.write(prepared.toJsonString().getBytes());
                outputStream.write('\n');
                outputStream.flush();

            } catch (Exception e) {
                Log.i("IMEngine", "SocketWriter end: " + e.getMessage());
                handler.onWriterFailed(new SocketClosedEvent(socket, this));
                break;
            }
        }

        Log.i("IMEngine", "SocketWriter end");
    }

}
