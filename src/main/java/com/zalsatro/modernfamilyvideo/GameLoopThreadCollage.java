/*
 * Runs a draw loop on a worker thread that locks the view's surface canvas, calls onDraw under the
 * holder's lock and posts the result, aiming for one frame per 100 ms. comenzar starts a worker
 * wrapping this object and parar stops it. The loop continues only while hilo still refers to the
 * thread running it.
 */
package com.zalsatro.modernfamilyvideo;

import android.graphics.Canvas;

public class GameLoopThreadCollage extends Thread
    {
        private volatile Thread hilo = null;
        private GameViewCollage view;
        public GameLoopThreadCollage(GameViewCollage view)
        {
            this.view = view;
        }

        public synchronized void comenzar(){
            if (hilo ==null)
            {
                // The loop runs on a new Thread that wraps this object, not on this Thread itself.
                hilo = new Thread(this);
                hilo.start();
            }
        }

        public synchronized void parar(){
            if (hilo !=null)
            {
                Thread moribund = hilo;
                // Clearing hilo first makes the loop condition fail; the interrupt then cuts short
                // any sleep in progress.
                hilo =null;
                moribund.interrupt();
            }
        }

        public void run()
        {
            Canvas c;
            long ticksPS = 100;
            Thread thisThread = Thread.currentThread();
            while (hilo == thisThread) {
                c = null;
                long startTime = System.currentTimeMillis();
                try {
                    c = view.getHolder().lockCanvas();
                    synchronized (view.getHolder()) {
                        view.onDraw(c);
                    }
                } finally {
                    if (c != null) {
                        view.getHolder().unlockCanvasAndPost(c);
                    }
                }
                // Example: a 30 ms frame sleeps 70 ms; a 130 ms frame gives -30, so it sleeps 12
                // ms instead.
                long sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
                try {
                    if (sleepTime > 0) sleep(sleepTime);
                    else sleep(12);
                } catch (Exception e) {
                }
            }
        }
    }
