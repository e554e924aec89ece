/*
 * Runs the server requests of one dialog one at a time on its own thread, in the order they were
 * submitted, and hands each result to the request's apply method on the event thread. A request is
 * an object with two steps, request for the background work and apply for the UI update.
 */
package com.obvezo.cognosdata.ui.peer;

import com.obvezo.cognosdata.util.Copyright;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.SwingUtilities;

/**
 * Runs the server requests of one dialog on a single daemon thread, so they keep their order, and
 * applies each result on the event thread.
 */
@Copyright("\r\n\r\nExample Corp.\r\n\r\n")
class RequestQueue
{
    abstract static class Request<T>
    {
        /** Runs on the request thread. */
        protected abstract T request();

        /** Runs on the event thread with what request returned. */
        protected abstract void apply(T result);
    }

    /**
     * A single thread means one request at a time, taken in submit order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory()
    {
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "cognos-requests"); //$NON-NLS-1$
            // As a daemon the thread does not keep the program running once everything else has
            // ended.
            thread.setDaemon(true);
            return thread;
        }
    });

    <T> void submit(final Request<T> request)
    {
        executor.execute(new Runnable()
        {
            public void run()
            {
                // If request throws, this runnable ends there and apply is not called for that
                // request.
                final T result = request.request();
                // invokeLater keeps its own order, so results are applied in the order their
                // requests were submitted.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        request.apply(result);
                    }
                });
            }
        });
    }
}
