/*
 * Render loop for CanvasSurfaceView. Each pass it runs any pending task, then waits while paused,
 * unfocused, without a valid surface or while needsRedraw is set. It then copies the size under
 * the lock and, outside the lock, locks the holder's canvas and calls the Renderer. The view's
 * callbacks change the flags through synchronized methods that wake the loop. stopThread sets
 * finished, wakes the loop and joins it.
 */
package com.evvetro.games.basketball.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RenderThread extends Thread
{
	final CanvasSurfaceView view;
	private SurfaceHolder holder;
    private Renderer renderer;
    private Runnable pendingTask;
    /**
     * All flags are guarded by this object's monitor. hasFocus and surfaceValid start false, so
     * nothing draws until both are set.
     */
    private boolean needsRedraw, finished = false, surfaceValid, paused, hasFocus;
    private int width = 0, height = 0;
    
    RenderThread(CanvasSurfaceView cv, SurfaceHolder surfaceHolder, Renderer renderer)
    {
    	view = cv;
    	this.renderer = renderer;
        this.holder = surfaceHolder;
        super.setName("CanvasThread");
    }
    
    @Override
    public final void run()
    {
        while (!finished)
        {
        	boolean sizeChanged;
        	int lwidth, lheight;
            synchronized(this)
            {
                if (pendingTask != null)
                    pendingTask.run();

                if (shouldWait())
                {
                    // The condition is checked in a loop to survive spurious wakeups and notifies
                    // for changes that do not end the wait.
                    while (shouldWait())
                    {
                        try
                        {
                            // Thread blocks here
                            this.wait();
                        }
                        catch(InterruptedException e){}
                    }
                }

                // Setting finished also ends the wait, so the loop exits here before touching the
                // surface.
                if (finished)
                    return;
                
                // The copies are taken under the lock, so the size passed to the Renderer stays
                // consistent even if setSize runs concurrently.
                sizeChanged = view.sizeDirty;
                lwidth = width;
                lheight = height;
                view.sizeDirty = false;
            }
            // Renderer calls run outside the lock, so UI-thread callbacks are not blocked while a
            // frame draws.
            if (sizeChanged)
            {
                renderer.onSizeChanged(lwidth, lheight);
            }
            // Zero size means surfaceChanged has not arrived yet, so no frame is drawn.
            if(lwidth > 0 && lheight > 0)
            {
            	Canvas canvas = holder.lockCanvas();
	            // lockCanvas can return null when the surface is unavailable. The frame is then
	            // skipped.
	            if (canvas != null) 
	            {
	                renderer.onDraw(canvas);
	                holder.unlockCanvasAndPost(canvas);
	            }
            }
        }
    }
    
    // should be called only from thread
    private boolean shouldWait()
    {
        // finished overrides every other reason to wait, so stopThread can always end the loop.
        return (paused || !hasFocus || !surfaceValid || needsRedraw) && !finished;
    }
    
    public final void resumeSurface()
    {
        synchronized(this)
        {
            surfaceValid = true;
            needsRedraw = false;
            this.notify();
        }
    }
    
    public final void suspendSurface()
    {
        synchronized(this)
        {
            surfaceValid = false;
            this.notify();
        }
    }
    
    public final void pauseRender()
    {
        synchronized(this)
        {
            // No notify is needed here. The loop sees paused on its next check, and only resuming
            // requires a wake.
            paused = true;
        }
    }
    
    public final void unpauseRender()
    {
        synchronized(this)
        {
           paused = false;
           this.notify();
        }
    }
    
    public final void setFocus(boolean hasFocus)
    {
        synchronized (this)
        {
            this.hasFocus = hasFocus;
            // Losing focus does not wake the loop. It waits on its next check.
            if (this.hasFocus)
            {
                this.notify();
            }
        }
    }

    
    public final void setSize(int w, int h)
    {
    	synchronized (this) 
    	{
            this.width = w;
            this.height = h;
            view.sizeDirty = true;
        }
    }
          
    public final void stopThread() 
    {
        synchronized (this) 
        {
            finished = true;
            this.notify();
        }
        try 
        {
            // Must be called from another thread. It blocks until run returns.
            this.join();
        }
        catch (InterruptedException e) 
        {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
