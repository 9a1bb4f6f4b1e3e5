/*
 * Bridges integer video commands from native code to Android media players. callAction maps an
 * action number to a command on one static LVideoHelper instance. That instance keeps LMediaPlayer
 * objects in a SparseArray keyed by integer handles. Commands that change playback or views are
 * posted to the UI thread through the activity, while getters read the player directly on the
 * calling thread. Player events go back to native code on the GL thread through
 * nativeExecuteVideoCallback. attachActivity supplies the activity and layout, and without them
 * most posting commands return early.
 */
package org.cocos2dx.cpp;

import android.util.SparseArray;
import android.widget.FrameLayout;

public class LVideoHelper {
    private static String TAG = "LVideoHelper";
    private AppActivity mActivity;
    private FrameLayout mLayout;
    /**
     * Starts at 0 and is pre-incremented, so the first new player gets handle 1, and 0 is left
     * free for createVideoView's no-activity return.
     */
    private int mIndex = 0;
    /**
     * Maps handles to players and is read both on the calling thread and inside posted UI-thread
     * runnables. Those runnables look players up again by handle, so a handle removed in between
     * is skipped by their null checks.
     */
    private SparseArray<LMediaPlayer> mMediaPlayers = new SparseArray<LMediaPlayer>();
    /**
     * All static entry points route through this instance. It is created lazily by attachActivity
     * and kept after detach, so players still in mMediaPlayers get the new context on the next
     * attach.
     */
    private static LVideoHelper mCurrentInstance;

    /**
     * Reuses the existing instance when there is one, so calling it again rebinds every tracked
     * player to the new activity and layout instead of starting empty.
     */
    public static void attachActivity(AppActivity activity, FrameLayout layout) {
        if (mCurrentInstance == null) {
            mCurrentInstance = new LVideoHelper();
        }
        mCurrentInstance.initHelper(activity, layout);
    }

    protected void initHelper(AppActivity activity, FrameLayout layout) {
        mActivity = activity;
        mLayout = layout;
        for (int i = 0; i < mMediaPlayers.size(); ++i) {
            mMediaPlayers.valueAt(i).setContext(activity, layout);
        }
    }

    /**
     * Returns a handle for url. If a tracked player already reports url as its data source, and
     * url is not empty, that player's handle is reused; when several match, the last one scanned
     * wins. Otherwise a fresh handle comes from mIndex. The player is set up later on the UI
     * thread, so the returned handle already resolves but may not have a source yet.
     */
    protected int createVideoView(String url, final boolean preload) {
        int existIndex = -1;
        for (int i = 0; i < mMediaPlayers.size(); ++i) {
            if (url.equals(mMediaPlayers.valueAt(i).getDataSource()) && !url.equals("")) {
                existIndex = mMediaPlayers.keyAt(i);
            }
        }
        // Every player except a matching one is released, so at most one player stays alive after
        // this call. release() removes from the array, so it is walked from the end.
        for (int i = mMediaPlayers.size() - 1; i >= 0; --i) {
            if (mMediaPlayers.keyAt(i) != existIndex) {
                release(mMediaPlayers.keyAt(i));
            }
        }
        
        // Checked after the release pass, so with no activity every non-matching player has
        // already gone through release's synchronous branch before 0 is returned.
        if (mActivity == null) {
            return 0;
        }
        
        final int index;
        if(existIndex >= 0)
        {
        	index=existIndex;
        }else{
			// Example: after handles 1 and 2 were issued, a new URL gets 3, even though 1 and 2
			// were just released above.
			index = ++mIndex;
        }
        
        // preload true skips createView, so the player gets its source but no view in the layout.
        // A reused player is recreated with the same URL; its earlier event listener is not set
        // again.
        if(existIndex >= 0)
        {
	        mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	LMediaPlayer player = mMediaPlayers.get(index);
	            	if(player != null)
	            	{
	            		player.create(url);
	            		if (!preload) {
	            			player.createView(mActivity, mLayout);
	            		}
	            	}
	            }
	        });
        }
        else
        {
        	LMediaPlayer player = new LMediaPlayer();
        	// Stored before the runnable is posted, so the returned handle resolves at once, and
        	// commands posted after this one run after create on the same UI thread.
        	mMediaPlayers.put(index, player);
	        mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// Looked up again rather than captured, so if the handle is released before
	            	// this runs, nothing is created.
	            	LMediaPlayer player = mMediaPlayers.get(index);
	            	if(player != null)
	            	{
	            		player.create(url);
	            		if (!preload) {
	            			player.createView(mActivity, mLayout);
	            		}
	            		
	            		player.setEventListener(new LMediaPlayer.OnEventListener() {

					    	// may be on other thread
					        @Override
					        public void onEvent(final int eventType) {
					            // Moves the event to the GL thread for native code, tagged with
					            // the handle captured when the player was created.
					            mActivity.runOnGLThread(new Runnable() {
									
									@Override
									public void run() {
										nativeExecuteVideoCallback(index, eventType);	
									}
								});
					        }
					    });
	            	}
	            }
	        });
        }

        return index;
    }
    
    /**
     * Has no body; callAction's SET_DATA_SOURCE case returns 1 without calling it, and sources are
     * set by createVideoView.
     */
    protected void setDataSource(int index, int type, String url) {
    }

    /**
     * Posts prepareAsync to the UI thread and returns at once; an unknown handle is ignored when
     * the runnable runs.
     */
    protected void prepare(final int index) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LMediaPlayer player = mMediaPlayers.get(index);
            	if(player != null)
            		player.prepareAsync();
            }
        });
    }

    protected void start(final int index) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LMediaPlayer player = mMediaPlayers.get(index);
            	if(player != null)
            		player.start();
            }
        });
    }

    protected void pause(final int index) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LMediaPlayer player = mMediaPlayers.get(index);
            	if(player != null)
            		player.pause();
            }
        });
    }

    /**
     * Getters run on the caller's thread without posting and return 0, or false for the boolean
     * ones, when the handle is not tracked, so 0 also stands for a missing player.
     */
    protected int getBufferPercent(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? 0 : player.getBufferPercent();
    }

    protected int getLastError(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? 0 : player.getLastError();
    }

    protected int getLastErrorCode(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? 0 : player.getLastErrorCode();
    }

    protected int getLastErrorExtra(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? 0 : player.getLastErrorExtra();
    }

    protected int getDuration(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? 0 : player.getDuration();
    }

    protected int getCurrentPosition(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? 0 : player.getCurrentPosition();
    }

    protected void seekTo(final int index, final int msec) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LMediaPlayer player = mMediaPlayers.get(index);
            	if(player != null)
            		player.seekTo(msec);
            }
        });
    }

    protected boolean isPlaying(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? false : player.isPlaying();
    }

    protected boolean isStart(int index) {
    	LMediaPlayer player = mMediaPlayers.get(index);
        return player == null ? false : player.isStart();
    }

    /**
     * Only hiding has an effect: visible false pauses the player, while visible true does nothing,
     * so showing it again needs an explicit start.
     */
    protected void setVisible(final int index, final boolean visible) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!visible) {
                	LMediaPlayer player = mMediaPlayers.get(index);
                	if(player != null)
                		player.pause();
                }
            }
        });
    }

    /**
     * Releases only the view and keeps the player in mMediaPlayers, so its handle stays valid for
     * later commands.
     */
    protected void releaseView(final int index) {
    	final LMediaPlayer player = mMediaPlayers.get(index);
    	if(player != null)
    	{
    		mActivity.runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	player.releaseView();
	            }
	        });
    	}
    }

    /**
     * Without an activity, the media is released on the calling thread. With one, the entry is
     * removed at once and the full release is posted, so later lookups already miss the handle
     * while the player is torn down on the UI thread.
     */
    protected void release(final int index) {
        if (mActivity == null) {
        	LMediaPlayer player = mMediaPlayers.get(index);
        	if(player != null)
        	{
        		player.releaseMedia();
        		mMediaPlayers.remove(index);
        	}
        } else {
        	final LMediaPlayer player = mMediaPlayers.get(index);
        	if(player != null)
        	{
        		mMediaPlayers.remove(index);
        		mActivity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                	player.release();
	                	
	                }
	            });
        	}
        }
    }

    /**
     * Sets the rect first on the caller's thread, so the value is stored even with no activity.
     * With an activity, it is set again on the UI thread, and reloadVideoRect applies it to the
     * view.
     */
    protected void setVideoRect(final int index, final int left, final int top, final int width, final int height) {
    	LMediaPlayer player = mMediaPlayers.get(index);
    	if(player != null)
    		player.setVideoRect(left, top, width, height);

        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	LMediaPlayer player = mMediaPlayers.get(index);
            	if(player != null)
            	{
            		player.setVideoRect(left, top, width, height);
            		player.reloadVideoRect();
            	}
            }
        });
    }

    public static void detachActivity() {
        if (mCurrentInstance != null) {
            mCurrentInstance.doRelease();
        }
    }

    /**
     * Releases every player but leaves them in mMediaPlayers, so the next attachActivity hands
     * them the new context. Clearing mActivity makes the posting commands return early until then.
     */
    public void doRelease() {
    	for (int i = 0; i < mMediaPlayers.size(); ++i) {
            mMediaPlayers.valueAt(i).release();
        }
    	
        mActivity = null;
        mLayout = null;
    }

    /**
     * This and the resume and change hooks forward the activity lifecycle event to each tracked
     * player on the caller's thread.
     */
    public static void onActivityPause() {
        if (mCurrentInstance != null) {
            mCurrentInstance.doPause();
        }
    }

    public void doPause() {
    	for (int i = 0; i < mMediaPlayers.size(); ++i) {
    		mMediaPlayers.valueAt(i).onActivityPause();
        }
    }

    public static void onActivityResume() {
        if (mCurrentInstance != null) {
            mCurrentInstance.doResume();
        }
    }

    public void doResume() {
    	for (int i = 0; i < mMediaPlayers.size(); ++i) {
    		mMediaPlayers.valueAt(i).onActivityResume();
        }
    }

    public static void onActivityChange() {
        if (mCurrentInstance != null) {
            mCurrentInstance.doChange();
        }
    }

    public void doChange() {
    	for (int i = 0; i < mMediaPlayers.size(); ++i) {
    		mMediaPlayers.valueAt(i).onActivityChange();
        }
    }

    
    /**
     * The ordinals are what native code sends: callAction indexes values() with that integer, so
     * reordering or inserting constants changes which command each number means. Example: 0 is
     * CREATE, 1 is REMOVE and 17 is PRELOAD.
     */
    public enum Action {
    	CREATE,
    	REMOVE,
    	PREPARE,
    	START,
    	PAUSE,
    	SET_DATA_SOURCE,
    	GET_BUFFER_PERCENT,
    	GET_DURATION,
    	GET_CURRENT_POSITION,
    	SET_VIDEO_RECT,
    	SEEK_TO,
    	IS_PLAYING,
    	SET_VISIBLE,
    	IS_START,
    	GET_LAST_ERROR,
    	GET_LAST_ERROR_CODE,
    	GET_LAST_ERROR_EXTRA,
    	PRELOAD
    }


    /**
     * Returns -1 when no instance exists, the handle for CREATE and PRELOAD, the queried value for
     * getters, 1 or 0 for boolean queries, and 1 for commands, which only means the work was
     * queued. arg1 to arg4 are left, top, width and height for SET_VIDEO_RECT; arg1 is msec for
     * SEEK_TO and nonzero-means-visible for SET_VISIBLE. An action outside 0 to 17 throws an
     * ArrayIndexOutOfBoundsException.
     */
    static public int callAction(int index, int action, int arg1, int arg2, int arg3, int arg4, String str) {
        if (mCurrentInstance == null) {
        	return -1;
        }

        Action act = LVideoHelper.Action.values()[action];
        
        int result = -1;
        switch (act) {
        case CREATE:
        	result = mCurrentInstance.createVideoView(str, false);
            break;
        case PRELOAD:
        	result = mCurrentInstance.createVideoView(str, true);
            break;
        // REMOVE only drops the view; the player stays tracked until a later createVideoView
        // releases it.
        case REMOVE:
	        mCurrentInstance.releaseView(index);
        	result = 1;
            break;
        case PREPARE:
            mCurrentInstance.prepare(index);
        	result = 1;
            break;
        case START:
            mCurrentInstance.start(index);
        	result = 1;
            break;
        case PAUSE:
            mCurrentInstance.pause(index);
        	result = 1;
            break;
        case SET_DATA_SOURCE:
        	result = 1;
            break;
        case SET_VIDEO_RECT:
        	mCurrentInstance.setVideoRect(index, arg1, arg2, arg3, arg4);
        	result = 1;
            break;
        case SEEK_TO:
        	mCurrentInstance.seekTo(index, arg1);
        	result = 1;
            break;

        case GET_BUFFER_PERCENT:
        	result = mCurrentInstance.getBufferPercent(index); 
            break;
        case GET_CURRENT_POSITION:
        	result = mCurrentInstance.getCurrentPosition(index); 
            break;
        case GET_DURATION:
        	result = mCurrentInstance.getDuration(index); 
            break;
        case IS_PLAYING:
        	result = mCurrentInstance.isPlaying(index) ? 1 : 0; 
            break;
        case SET_VISIBLE:
        	mCurrentInstance.setVisible(index, arg1 != 0);
        	result = 1;
            break;
        case IS_START:
        	result = mCurrentInstance.isStart(index) ? 1 : 0; 
            break;
        case GET_LAST_ERROR:
        	result = mCurrentInstance.getLastError(index);
            break;
        case GET_LAST_ERROR_CODE:
        	result = mCurrentInstance.getLastErrorCode(index);
            break;
        case GET_LAST_ERROR_EXTRA:
        	result = mCurrentInstance.getLastErrorExtra(index);
            break;
        default:
            break;
        }

        return result;
    }
    
    /**
     * Implemented in native code and called from the GL thread by the event listener set in
     * createVideoView.
     */
    public static native void nativeExecuteVideoCallback(int index, int eventType);
}
