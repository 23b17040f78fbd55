/*
 * SurfaceView that drives a Renderer on its own RenderThread. startRendering creates and starts
 * the thread. Surface callbacks, focus changes, pause calls and detach are forwarded to it, so it
 * waits while it lacks a surface or focus or is paused, and stops when the view leaves the window.
 * sizeDirty is shared with the thread: setSize sets it, and the loop reads and clears it under the
 * thread's lock to decide when to call onSizeChanged.
 */
package com.evvetro.games.basketball.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CanvasSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	private RenderThread renderThread;
	private SurfaceHolder holder;
	boolean sizeDirty = true;
	
	public CanvasSurfaceView(Context context) 
	{
	        super(context);
	        init();
    }
    
    public CanvasSurfaceView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init();
    }
    
    private void init() 
    {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
    }
    
    /**
     * Must run before any surface, focus or detach callback, since each of them uses renderThread
     * without checking it.
     */
    public final void startRendering(Renderer renderer)
    {
    	renderThread = new RenderThread(this, holder, renderer);
    	renderThread.start();
    }
    

    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
    	renderThread.resumeSurface();
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
    	renderThread.suspendSurface();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
    {
        // Records the new size and marks it dirty. The render thread passes it to the Renderer
        // before its next frame.
        renderThread.setSize(width, height);
    }
    
    public final void pauseRender()
    {
    	renderThread.pauseRender();
    }
    
    public final void unpauseRender()
    {
    	renderThread.unpauseRender();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);
        renderThread.setFocus(hasFocus);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // stopThread joins the thread, so this blocks the UI thread until the render loop finishes
        // its current pass.
        renderThread.stopThread();
    }

}
