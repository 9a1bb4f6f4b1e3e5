/*
 * Plays a time window of an audio source through one MediaPlayer, driven by a state machine that
 * runs every 50 ms. Public calls only record targets and queue SyncAction values under a lock on
 * mSyncActions. A Timer thread posts message 1 to a Handler, and handleUpdate then turns the queue
 * into one pending Action and advances State on the handler's thread. MediaPlayer callbacks set
 * mPrepared, mDuration, mPlayComplete or the error state, and later ticks read them. getState
 * returns the State ordinal, so reordering State changes the numbers callers see.
 */
package org.cocos2dx.cpp;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 播放音效用的audiotrack
 * 
 */
public class LAudioTrack implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnSeekCompleteListener
{
	/**
	 * PLAYWAIT and PAUSED count as not playing.
	 */
	public boolean isPlaying() {
			return mState == State.PLAYING ;
	}

    /**
     * The work still to do on coming ticks; PLAY, for instance, stays pending until the player is
     * prepared.
     */
    private enum Action {
        IDLE,
        RELOAD,
        PLAY,
        PLAYEND,
        STOP,
        PAUSE,
        RESUME;
    } ;

    private enum State {
        IDLE,
        ERROR,
        PREPARING,
        PLAYING,
        PLAYEND,
        PAUSED,
        STOPED,
        RELEASED,
        PLAYWAIT;
    } ;

    private enum Error {
        NONE,
        INIT_ERROR,
        IO_ERROR,
        OTHER;
    } ;

    private Action mAction = Action.IDLE;
    private State mState = State.IDLE;
    private boolean mPrepared = false;
    private MediaPlayer mMediaPlayer = null;
    private String mSource = "";
    private int mTrackId = -1;
    private boolean mPlayComplete = false;
    private int mDuration = 0;
    private Vector<SyncAction> mSyncActions = new Vector<SyncAction>() ;
    private Timer mTimer = null;
    
    /**
     * Written by playTrack on the caller's thread and copied into mSource, mBegin, mEnd, mMode and
     * mTrackId only by handleUpdate.
     */
    private String mTargetSource;
    private int mTargetBegin;
    private int mTargetEnd;
    private int mTargetMode;
    private int mBegin;
    private int mEnd;
    private int mMode;
    private int mTargetTrackId;
    private enum SyncAction {
    	PLAY_EFFECT,
    	PAUSE,
    	RESUME,
    	STOP,
    	RELESSE;
    } ;

    /**
     * Mode is a bit set, so 3 means both CONTINUE and KEEP.
     */
    private static final int MODE_CONTINUE = 1;
    private static final int MODE_KEEP = 2;
    /**
     * Binds to the Looper of the constructing thread, so handleUpdate and all player calls run
     * there; that thread needs a Looper.
     */
    private Handler mHandle = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                LAudioTrack.this.handleUpdate();
            }
        }
    };
    private static final String TAG = "LAudioTrack";
    public LAudioTrack() {
        Log.v("TimerTask", "create " + Thread.currentThread().getId() + "//" + mAction);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                mHandle.sendMessage(msg);
            }
        };
        mTimer = new Timer();
        // First tick runs at once, then every 50 ms until release cancels the timer.
        mTimer.schedule(task, 0, 50);
    }

    private  void handleUpdate() {
        boolean needRelease = false;
        synchronized (mSyncActions) {
        	// Each entry overwrites mAction, so only the last request counts: a queue of PAUSE
        	// then STOP ends as STOP. RELESSE also sets a flag that later entries cannot undo.
        	for(SyncAction act : mSyncActions){
        		switch(act) {
        		case PLAY_EFFECT:
        			// A new source, or a player in ERROR or IDLE, is reloaded; the same loaded
        			// source is replayed in place with the new window, mode and track id.
        			if(!mTargetSource.equals(mSource) || mState == State.ERROR || mState == State.IDLE){
                		mAction = Action.RELOAD;
                	}else{
                		mAction = Action.PLAY;
                    	mBegin = mTargetBegin;
                    	mEnd = mTargetEnd;
                    	mTrackId = mTargetTrackId;
                    	mMode = mTargetMode;
                	}
        			break;
        		case PAUSE:
        			mAction = Action.PAUSE;
        			break;
        		case RESUME:
        			mAction = Action.RESUME;
        			break;
        		case RELESSE:
        			needRelease = true;
        			mAction = Action.IDLE;
        			break;
        		case STOP:
        			mAction = Action.STOP;
        			break;
        		}
        		
        	}
        	mSyncActions.clear();
        }
        // Cancels the timer, so no ticks follow this one.
        if(needRelease) {
        	mState = State.RELEASED;
        	innerRelease();
        	if(mTimer != null) {
        		mTimer.cancel();
        		mTimer = null;
        	}
        }
        if(mState == State.RELEASED)
        	return ;
        // Drops the old player and takes the target values; an empty source leaves the track idle.
        // Otherwise preparation starts asynchronously, and PLAY then waits on later ticks.
        if(mAction == Action.RELOAD) {
            innerRelease();
            mAction = Action.IDLE;
            mState = State.IDLE;
            mSource = mTargetSource;
            mBegin = mTargetBegin;
            mEnd = mTargetEnd;
            mMode = mTargetMode;
            mTrackId = mTargetTrackId;
            if(!mSource.equals("")) {
                mAction = Action.PLAY;
                mState = State.PREPARING;
                init();
            }
        }else if(mAction == Action.PLAY) {
            // Retried on each tick until onPrepared sets mPrepared. With CONTINUE, a player held
            // in PLAYWAIT is already running, so it is only marked PLAYING, with no seek or
            // restart.
            if(mPrepared ){
            	if((mMode & MODE_CONTINUE) > 0 && mState == State.PLAYWAIT){
            		mAction = Action.PLAYEND;
            		mState = State.PLAYING;
            	}else{
	            	mPlayComplete = false;
	                mAction = Action.PLAYEND;
	                mState = State.PLAYING;
	                // Window bounds are milliseconds: playTrack(..., 1.5, 2.25, 0) seeks to 1500
	                // and ends at 2250.
	                mMediaPlayer.seekTo(mBegin);
	                mMediaPlayer.start();
            	}
            }
        }else if(mAction == Action.PLAYEND) {
        	if(mState == State.PLAYING){
        		
        		// Ends at mEnd or at the clip's end. With KEEP and mEnd 2000 in a 5000 ms clip, at
        		// 2000 the state becomes PLAYWAIT and the player keeps running, since PLAYWAIT is
        		// not checked here again.
        		int curTime = mMediaPlayer.getCurrentPosition();
        		if(mPlayComplete) {
        			// onCompletion forces the end case even if the reported position is short of
        			// the duration.
        			curTime = mDuration;		//已经播放完毕了
        		}
        		if(curTime >= mDuration || curTime >= mEnd) {
                    if((mMode & MODE_KEEP) > 0 && curTime < mDuration) {
                    	mState = State.PLAYWAIT;
                	}else{
                        mAction = Action.IDLE;
                        mState = State.PLAYEND;
                        mMediaPlayer.pause();
                    }
                }
        	}
        }else if(mAction == Action.STOP) {
            mAction = Action.IDLE;
            // Only pauses, with no seek; a later PLAY seeks back to mBegin anyway.
            if(mState == State.PLAYING || mState == State.PLAYWAIT){
                mMediaPlayer.pause();
            }
            mState = State.STOPED;
        }else if(mAction == Action.PAUSE) {
            mAction = Action.IDLE;
            if(mState == State.PLAYING){
                mState = State.PAUSED;
                mMediaPlayer.pause();
            }else if(mState == State.PREPARING){
                mState = State.PAUSED;
            }else if(mState == State.PLAYWAIT){
            	mState = State.PAUSED;
                mMediaPlayer.pause();
            }
        }else if(mAction == Action.RESUME) {
            if(mState == State.PAUSED) {
                // Restarts from the current position when there is one; otherwise sets PLAY, which
                // seeks to mBegin once prepared.
                if(mPrepared && mMediaPlayer.getCurrentPosition() > 0){
                	// With KEEP and the position already past mEnd, resumes in PLAYWAIT so the
                	// window end is not handled again.
                	if((mMode & MODE_KEEP) > 0 && mMediaPlayer.getCurrentPosition() >= mEnd){
                		mAction = Action.PLAYEND;
                		mState = State.PLAYWAIT;
                		
                	}else{
                        mAction = Action.PLAYEND;
                        mState = State.PLAYING;
                	}
                	mPlayComplete = false;
                    mMediaPlayer.start();
                }else {
                    mAction = Action.PLAY;
                }
            }else {
                mAction = Action.IDLE;
            }
        }else {
            mAction = Action.IDLE;
        }
    }

    /**
     * Any failure sets ERROR, so the next playTrack reloads even for the same source.
     */
    public void init() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mPrepared = false;
        try {
        	mMediaPlayer.setDataSource(mSource);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.prepareAsync();
        }
        catch (Exception e) {
            e.printStackTrace();
            internalError(Error.INIT_ERROR, "视频文件不存在", 0, -1);
        }
    }

    /**
     * Clearing mSource makes the next playTrack always reload.
     */
    public void innerRelease() {
        if(mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mState = State.IDLE;
        mSource = "";
        mBegin = 0;
        mEnd = 0;
        mPrepared = false;
    }

    public void release() {
    	synchronized (mSyncActions) {
    		mSyncActions.add(SyncAction.RELESSE);
        }
    }

    /**
     * Seconds become whole milliseconds by truncation: 0.0019 gives 1. Only the queue append is
     * locked; the targets are written without it.
     */
    public void playTrack( String dataSource, int trackId, double begin, double end, int mode) {
    	mTargetSource = dataSource;
    	mTargetTrackId = trackId;
    	mTargetBegin = (int) (begin * 1000);
    	mTargetEnd = (int) (end * 1000);
    	mTargetMode = mode;
    	
    	synchronized (mSyncActions) {
    		mSyncActions.add(SyncAction.PLAY_EFFECT);
        }
    }
    
    public void pause( ) {
    	synchronized (mSyncActions) {
    		mSyncActions.add(SyncAction.PAUSE);
        }
    }

    public void resume( ) {
    	synchronized (mSyncActions) {
    		mSyncActions.add(SyncAction.RESUME);
        }
    }

    public void stop( ) {
    	synchronized (mSyncActions) {
    		mSyncActions.add(SyncAction.STOP);
		}
    }

    public String getDataSource( ) {
        return mSource;
    }

    public int getTrackId( ) {
        return mTrackId;
    }
    public int getTargetTrackId() {
    	return mTargetTrackId;
    }

    /**
     * Ordinal of State: IDLE 0, ERROR 1, PREPARING 2, PLAYING 3, up to PLAYWAIT 8.
     */
    public int getState( ) {
        return mState.ordinal();
    }

	public void onActivityPause() {
		pause();
	}

	public void onActivityChange() {
	}

	public void onActivityResume() {
		resume();

	}
    /**
     * The error kind, text and codes are not kept; only the state is changed.
     */
    private void internalError(Error error, String msg, int what, int extra) {
        mState = State.ERROR;
        mAction = Action.IDLE;
        mPrepared = false;
    }

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Duration in milliseconds, kept for the window-end checks.
		mDuration = mMediaPlayer.getDuration();
		mPrepared = true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			internalError(Error.OTHER,"other", what, extra);
		} else if (what == MediaPlayer.MEDIA_ERROR_IO) {
			internalError(Error.IO_ERROR,"视频文件不存在", what, extra);
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			if (extra == MediaPlayer.MEDIA_ERROR_IO) {
				internalError(Error.IO_ERROR,"视频文件不存在", what, extra);
			} else {
				internalError(Error.OTHER,"msg", what, extra);
			}
		}else{
			internalError(Error.OTHER,"msg", what, extra);
		}

		// Returning false makes MediaPlayer call onCompletion afterwards, which sets
		// mPlayComplete.
		return false;
	}
	
		public int hasTaskTodo() {
			// Reports 1 while requests are queued or an action is pending, except a KEEP playback
			// held in PLAYWAIT under PLAYEND, which counts as idle.
			return mSyncActions.size() > 0 || !(mAction == Action.IDLE || (mAction == Action.PLAYEND && mState == State.PLAYWAIT)) ? 1 : 0;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Read by the next PLAYEND tick.
			mPlayComplete = true;
		}
  
}
