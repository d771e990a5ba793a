package com.drasavia.android.ptm.im.session;

import com.drasavia.android.ptm.im.connection.CaptureCallback;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.ErrorInfo;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketResult;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Sends requests on the connection. Plain requests are dropped while there is no connection: the
 * messages among them stay "sending" and go again after the next login.
 */
class RequestDispatcher {

    private static final long WAIT_SECONDS = 15;

    private final Connection connection;

    RequestDispatcher(Connection connection) {
        this.connection = connection;
    }

    boolean enqueue(Packet request) {
        return connection.send(request);
    }

    /**
     * The callback runs on the executor with the answer or the failure.
     */
    void enqueue(Packet request, final Executor executor, final CaptureCallback callback) {
        connection.send(request, new CaptureCallback() {
            @Override
            public void onResult(final PacketResult result) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /**
     * Blocks until the answer comes, the connection closes or 15 s pass.
     */
    PacketResult sendAndWait(Packet request) {
        final ArrayBlockingQueue<PacketResult> answer = new ArrayBlockingQueue<>(1);
        connection.send(request, new CaptureCallback() {
            @Override
            public void onResult(PacketResult result) {
                answer.offer(result);
            }
        });
        try {
            PacketResult result = answer.poll(WAIT_SECONDS, TimeUnit.SECONDS);
            return result != null ? result : new ErrorInfo(-1, ImRequestErrors.timeout.getMessage());
        } catch (InterruptedException e) {
            return new ErrorInfo(-1, ImRequestErrors.interrupted.getMessage());
        }
    }
}
