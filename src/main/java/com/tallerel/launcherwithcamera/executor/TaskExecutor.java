/*
 * Runs tasks on a fixed set of threads that all take from one shared blocking queue. Taking a task
 * calls its keepRunning(), which does the work, and a false result ends the worker that took it. A
 * queueSize of zero or less gives an unbounded queue. Otherwise the queue is bounded and submit()
 * blocks while it is full. shutdown() closes the executor to new tasks, can drop queued work,
 * queues one stop task per thread, and can then wait for every thread to end.
 */
package com.tallerel.launcherwithcamera.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class TaskExecutor {

    volatile int activeWorkers;
    private Worker[] workers;
    final BlockingQueue<Task> taskQueue;
    private Thread[] threads;
    private boolean isShutdown;

    public TaskExecutor(int concurrentWorkers, int queueSize) {
        // For example, queueSize 16 gives an ArrayBlockingQueue of capacity 16, so a seventeenth
        // waiting task makes put() block. Passing 0 or -1 gives a LinkedBlockingQueue with no
        // limit.
        if (queueSize <= 0) {
            taskQueue = new LinkedBlockingQueue<>();
        } else {
            taskQueue = new ArrayBlockingQueue<>(queueSize);
        }
        // Threads start here in the constructor and block in take() until the first task arrives.
        startWorkers(concurrentWorkers);
    }

    private void clearQueue() {
        taskQueue.clear();
    }

    private void startWorkers(int concurrentWorkers) {
        workers = new Worker[concurrentWorkers];
        threads = new Thread[concurrentWorkers];
        for (int i = 0; i < concurrentWorkers; ++i) {
            workers[i] = new Worker();
            threads[i] = new Thread(workers[i]);
            threads[i].start();
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        // Drops any queued tasks and does not wait. The isShutdown check makes this a no-op after
        // an earlier shutdown.
        shutdown(false, false);
        super.finalize();
    }

    public final void submit(Task task) {
        // After shutdown, submitted tasks are dropped without any error being raised.
        if (isShutdown)
            return;
        try {
            taskQueue.put(task);
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting for space, the task is not queued and
            // only a stack trace is printed.
            e.printStackTrace();
        }
    }

    public final void shutdown(boolean allowRemainingTasks, boolean isWait) {
        if (isShutdown)
            return;

        isShutdown = true;

        if (!allowRemainingTasks)
            clearQueue();
        // One shared StopTask instance is queued once per thread, because each worker exits on the
        // first stop it takes. With 4 threads, 4 puts are made.
        Task stopTask = new StopTask();
        for( int i = 0, n = threads.length ; i < n ; ++i ) {
            try {
                taskQueue.put( stopTask );
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if(isWait) {
            for (Thread thread : threads) {
                try {
                    thread.join();
                } catch( InterruptedException e ) {
                    e.printStackTrace();
                }
            }
        }
    }

    public abstract static class Task {
        public abstract boolean keepRunning();
    }

    final class Worker implements Runnable {

        @Override
        public final void run() {
            ++activeWorkers;
            while (true) {
                try {
                    // take() blocks until a task is available. An interrupt is only logged, and
                    // the loop keeps waiting.
                    if (!taskQueue.take().keepRunning()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            --activeWorkers;
        }

    }

    public final class StopTask extends Task {

        @Override
        public final boolean keepRunning() {
            return false;
        }

    }

}
