package org.cocos2dx.lib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): a frame layout
 * for the game's views, a thread standing in for the GL thread, and the game's native library
 * loaded at creation as the engine does.
 */
public class Cocos2dxActivity extends Activity {
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });
    private static boolean sLibraryLoaded = false;

    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadNativeLibrary();
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /**
     * In cocos2d-x the runnable is queued to the GL view's render thread. Here one daemon thread,
     * shared by all activities, runs them in order.
     */
    public void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }

    private void loadNativeLibrary() {
        if (sLibraryLoaded) {
            return;
        }
        try {
            String name = getPackageManager().getActivityInfo(new ComponentName(this, getClass()),
                    PackageManager.GET_META_DATA).metaData.getString("android.app.lib_name");
            try {
                System.loadLibrary(name);
            } catch (UnsatisfiedLinkError e) {
                // One JVM loads a library into one class loader only: another sandbox loads a copy.
                String path = System.mapLibraryName(name);
                for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
                    if (new File(dir, path).exists()) {
                        File copy = File.createTempFile(name, ".so");
                        copy.deleteOnExit();
                        Files.copy(new File(dir, path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        System.load(copy.getAbsolutePath());
                        break;
                    }
                }
            }
            sLibraryLoaded = true;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
