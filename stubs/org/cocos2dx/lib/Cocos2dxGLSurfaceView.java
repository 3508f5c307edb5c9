// Stand-in for the Cocos2d-x GL surface: draws nothing; queued events run in order on the main looper as the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private final Handler glThread = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void queueEvent(Runnable r) {
        // Runs on the main thread here, whereas GLSurfaceView's queueEvent runs the runnable on
        // its GL render thread.
        glThread.post(r);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
