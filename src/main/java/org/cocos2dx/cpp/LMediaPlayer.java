/*
 * Wraps an Android MediaPlayer and a SurfaceView that it places in a host FrameLayout. It keeps
 * its own state machine: mState is what the player has reached, and mTargetState is what the
 * caller asked for. A start request made before preparation or before the surface exists is
 * therefore carried out later, by onPrepared or surfaceCreated. Progress is reported to one
 * listener as Event ordinals, which are muted while mDisableEvent is set. The usual order is
 * createView, then create(path), then start; release tears both the player and the view down.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

public class LMediaPlayer implements OnBufferingUpdateListener,
		OnPreparedListener, OnInfoListener, OnCompletionListener, OnErrorListener, 
		OnSeekCompleteListener, OnVideoSizeChangedListener, Callback{

	/**
	 * Receives the ordinal of an Event constant, not the enum itself.
	 */
	public interface OnEventListener {
		void onEvent(int eventType);
	}

	
	/**
	 * isInPlaybackState treats only PREPARED, STARTED, PAUSED and COMPLETED as states where the
	 * player may be queried or driven.
	 */
	private enum State {
		IDLE, 
		INITED,
		PREPARING, 
		PREPARED, 
		STARTED, 
		PAUSED, 
		COMPLETED, 
		ERROR,
		END
	}

	/**
	 * Listeners receive these as ordinals, so reordering or inserting constants changes the
	 * numbers they see. START and PAUSE are caller requests; STARTED and PAUSED confirm that the
	 * player acted.
	 */
	private enum Event {
		PREPARING, 
		PREPARED, 
		PAUSED, 
		STARTED, 
		COMPLETED, 
		ERROR,
		SEEKING, 
		SEEKCOMPLETED, 
		BUFFERING_START, 
		BUFFERING_END, 
		START, 
		PAUSE, 
		REINIT,
		RELEASE,
		RELEASE_VIEW
	}
	
	/**
	 * getLastError returns the ordinal of one of these.
	 */
	private enum Error {
		NONE,
		INIT_ERROR,
		IO_ERROR,
		OTHER
	}

	private static final String TAG = "LMediaPlayer";

	private Activity mActivity;
	private MediaPlayer mMediaPlayer;
	private FrameLayout mParentLayout;
	private int mSourceType = 0;
	private String mSource = "";
	private Rect mVideoRect; 

	private State mState = State.IDLE;
	/**
	 * Desired state; onPrepared and setDisplay start playback when it is STARTED.
	 */
	private State mTargetState = State.IDLE;

	private boolean mPlayWhenPrepared = false;
	private boolean mPlayWhenResume = false;
	private boolean mPlayWhenSetDisplay = false;
	
	private Error mLastErrorWhat = Error.NONE;
	private String mLastErrorMessage;
	private int mLastErrorCode = 0;
	private int mLastErrorExtra = 0;
	private int mDuration = 0;
	private int mCurrentPosition = 0;
	/**
	 * -1 means no pending seek. A value of 0 or more is applied by internalStart and is reported
	 * by getCurrentPosition until then.
	 */
	private int mTargetPosition = -1;
	private int mBufferPercent = 0;

	private OnEventListener mListener;

	private SurfaceView mSurfaceView;

	private SurfaceHolder mHolder;

	/**
	 * Set by releaseView and cleared by createView.
	 */
	private boolean mDisableEvent = false;
	
	/**
	 * True while a seek or a buffering stall is in progress.
	 */
	private boolean mIsLoading = false;
	
	private boolean isReportedError = false;
	
	//上下文（activity, parentLayout）变化时，先移除旧的显示和视图
	public void setContext(Activity activity, FrameLayout parentLayout) {
		// Compares by reference; only a different activity or layout tears down the old surface.
		if(mActivity != activity || parentLayout != mParentLayout){
			removeDisplay();
			if (mParentLayout != null) {
				mParentLayout.removeAllViews();
				mSurfaceView = null;
			}
		}
		
		mActivity = activity;
		mParentLayout = parentLayout;
	}

	public void create(String path) {
		// A differing path discards the old player; the same path keeps it, so its state and
		// position survive.
		if (!mSource.equals(path) && mMediaPlayer != null){
			releaseMedia();
		}
		
		mSource = path;
		if(mMediaPlayer == null){
			init();
		}
	}
	
	public void createView(Activity activity, FrameLayout v) {
		mDisableEvent = false;
		
		if(mMediaPlayer == null){
			init();
		}
		
		removeDisplay();
		if (mParentLayout != null) {
			mParentLayout.removeAllViews();
			mSurfaceView = null;
		}
		
		setContext(activity, v);
		
		// Builds a fresh SurfaceView; playback can only begin once its surface is created.
		reloadView(); 
	}

	/**
	 * Returns false and changes nothing when no activity or layout has been set.
	 */
	public boolean reloadView() {
		if (mParentLayout == null || mActivity == null) {
			return false;
		}
		
		removeDisplay();
		mParentLayout.removeAllViews();
		mSurfaceView = null;

		mSurfaceView = new SurfaceView(mActivity);
		mSurfaceView.setFocusable(true);
		mSurfaceView.setFocusableInTouchMode(false);
		mSurfaceView.requestFocus();
		// The holder reaches the player only later, through surfaceCreated calling setDisplay.
		mSurfaceView.getHolder().addCallback(this);// 设置显示器
		mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceView.setZOrderOnTop(false);
		mSurfaceView.setZOrderMediaOverlay(false);
		mParentLayout.addView(mSurfaceView);
		
		if(mVideoRect != null) {
			reloadVideoRect();
		}
		
		return true;
	}

	/**
	 * Leaves the player IDLE with an empty source; setDataSource moves it to INITED. Preparation
	 * is deferred until start.
	 */
	public void init() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
		
		if(mSource != null && !mSource.equals(""))
			setDataSource(mSource);
	}

	public void release() {
		releaseMedia();
		releaseView();
		
		mActivity = null;
		mParentLayout = null;
	}

	/**
	 * mTargetPosition 0 makes the next start seek to the beginning. Events are muted from here on,
	 * so RELEASE_VIEW is not delivered.
	 */
	public void releaseView() {
		mTargetPosition = 0;
		mDisableEvent = true;
		// Drops the player while it is loading, preparing, or started with little buffered. For
		// example, started at 50% keeps it, but started at 3% releases it.
		if(mIsLoading || mState == State.PREPARING || (mState == State.STARTED && mBufferPercent <= 3)){
			releaseMedia();
		}
		removeDisplay();
		if (mParentLayout != null) {
			mParentLayout.removeAllViews();
			mSurfaceView = null;
			
		}
		
		triggerEvent(Event.RELEASE_VIEW);
	}

	/**
	 * pause also turns mTargetState into PAUSED, cancelling any pending start.
	 */
	public void removeDisplay() {
		pause();
		
		mHolder = null;
		if(mMediaPlayer != null)
			mMediaPlayer.setDisplay(null);
	}

	/**
	 * stop is only valid in playback states. The END state makes a later start rebuild the player
	 * through reInitMedia.
	 */
	public void releaseMedia() {
		if (mMediaPlayer != null) {
			if (isInPlaybackState()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		mState = State.END;
		mTargetState = State.END;
		
		triggerEvent(Event.RELEASE);
	}

	public void setEventListener(OnEventListener listener) {
		mListener = listener;
	}

	public String getDataSource() {
		return mSource;
	}
	/**
	 * Expects mMediaPlayer to exist. Any exception becomes INIT_ERROR with extra -1, and the state
	 * is then ERROR.
	 */
	public boolean setDataSource(String path) {
		boolean success = true;

		mSource = path;

		try {
			mBufferPercent = 0;
			mMediaPlayer.setDataSource(path);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			
			// The surface may already exist when the player is created later, so the holder is
			// attached here.
			if(mHolder != null) {
				mMediaPlayer.setDisplay(mHolder);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				
				if(mVideoRect != null) {
					mHolder.setFixedSize(mVideoRect.width(), mVideoRect.height());
				}
			} 
			
			
			mState = State.INITED;

		} catch (Exception e) {
			success = false;
			internalError(Error.INIT_ERROR, "视频文件不存在", 0, -1);
		}

		return success;
	}

	/**
	 * Only acts from INITED; the result arrives asynchronously in onPrepared or onError.
	 */
	public void prepareAsync() {
		try {
			if (mState == State.INITED) {
				mMediaPlayer.prepareAsync();
				mState = State.PREPARING;
				triggerEvent(Event.PREPARING);
			}

		} catch (Exception e) {
			internalError(Error.INIT_ERROR, "视频文件不存在", 0, -1);
		}
	}

	public void start(){
		if(!isStart()){
			triggerEvent(Event.START);
		}
		
		mTargetState = State.STARTED;
		
		// With no activity or layout, reloadView cannot build a view, and this is reported as
		// OTHER with extra -3.
		if(mSurfaceView == null)
		{
			reloadView();
				
			if(mSurfaceView == null){
				internalError(Error.OTHER, "", 0, -3);
				return;
			}
		}
		
		// After a rebuild, start recurses once when the state reached INITED. If setDataSource
		// failed, the state is ERROR and it returns instead.
		if (mState == State.ERROR || mState == State.END) {
			reInitMedia();
			
			if(mState == State.INITED){
				start();
				return;
			} else {
				return;
			}
		}
		
		// prepareAsync leaves the state PREPARING, so the check below fails and onPrepared starts
		// playback instead.
		if(mState == State.INITED){
			prepareAsync();
		}

		if (isInPlaybackState()) {
			internalStart();
		}
	}
	
	/**
	 * Unlike releaseMedia, it does not set END; init and setDataSource move the state to INITED.
	 */
	public void reInitMedia(){
		if (mMediaPlayer != null) {
			if (isInPlaybackState()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		if(mSource == null || mSource.equals(""))
				return;

		init();
		triggerEvent(Event.REINIT);
	}
	
	/**
	 * PAUSE is sent whenever a start was requested, PAUSED only if the player was actually
	 * playing.
	 */
	public void pause() {
		if(isStart())
			triggerEvent(Event.PAUSE);
		
		if (isPlaying()) {
			mMediaPlayer.pause();
			mState = State.PAUSED;
			triggerEvent(Event.PAUSED);
		}
		
		mTargetState = State.PAUSED;
	}

	/**
	 * Needs both a prepared player and a surface; otherwise the request waits in mTargetState.
	 */
	private void internalStart(){
		if(isInPlaybackState() && mHolder != null){
			if (mTargetPosition >= 0) {
				seekTo(mTargetPosition);
				mTargetPosition = -1;
			}

			mMediaPlayer.start();
			
			mState = State.STARTED;
			triggerEvent(Event.STARTED);
		}
	}

	/**
	 * Ignored before preparation or without a surface; onSeekComplete clears mIsLoading.
	 */
	public void seekTo(int msec) {
		if(isInPlaybackState() && mHolder != null){
			mIsLoading = true;
			mMediaPlayer.seekTo(msec);
			triggerEvent(Event.SEEKING);
		}
	}

	public int getBufferPercent() {
		return mBufferPercent;
	}

	/**
	 * Outside playback states, it returns the last value read, initially 0.
	 */
	public int getDuration() {
		if(isInPlaybackState())
			mDuration = mMediaPlayer.getDuration();

		return mDuration;
	}

	public int getLastError() {
		return mLastErrorWhat.ordinal();
	}

	public int getLastErrorCode() {
		return mLastErrorCode;
	}
	
	public int getLastErrorExtra(){
		return mLastErrorExtra;
	}

	public int getCurrentPosition() {
		if(isInPlaybackState()){
			mCurrentPosition = mMediaPlayer.getCurrentPosition();
		}
		
		// A pending seek target takes precedence, so a restart after completion reports 0.
		return mTargetPosition >= 0 ? mTargetPosition : mCurrentPosition;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}
	
	/**
	 * True if playback is running or only requested.
	 */
	public boolean isStart() {
		return mState == State.STARTED || mTargetState == State.STARTED;
	}
	
	public void onActivityPause(){
		if(isStart()){
			mPlayWhenResume = true;
			pause();
		}
	}
	
	/**
	 * The target state is saved below because removeDisplay calls pause, which overwrites it with
	 * PAUSED.
	 */
	public void onActivityChange(){
		if(isPlaying()){
			// Paused directly, and the target state is kept across removeDisplay and
			// reloadView, so the new surface resumes playback on creation.
			mMediaPlayer.pause();
		}
		
		State targetState = mTargetState;
		removeDisplay();
		if (mParentLayout != null) {
			mParentLayout.removeAllViews();
			mSurfaceView = null;
		}
		
		reloadView();
		mTargetState = targetState;
	}
	
	/**
	 * Only restarts playback that onActivityPause interrupted.
	 */
	public void onActivityResume(){
		if(mPlayWhenResume)
			start();
		
		mPlayWhenResume = false;
		
		try{
			if(mSurfaceView != null){
				mSurfaceView.requestLayout();
			}
		}catch(Exception e) {}
	}

	/**
	 * Setting both states to ERROR stops onPrepared and setDisplay from starting, and makes start
	 * rebuild the player.
	 */
	private void internalError(Error error, String message, int code, int extra) {
		mState = State.ERROR;
		mTargetState = State.ERROR;
		mLastErrorWhat = error;
		mLastErrorMessage = message;
		mLastErrorCode = code;
		mLastErrorExtra = extra;
		
		triggerEvent(Event.ERROR);
	}

	private void triggerEvent(Event eventType) {
		if ( mListener != null && !mDisableEvent) {
			mListener.onEvent(eventType.ordinal());
		}
	}

	/**
	 * Playback starts here only if start was called while preparing.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mState = State.PREPARED;
		triggerEvent(Event.PREPARED);
		
		if(mTargetState == State.STARTED){
			internalStart();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// A jump to 100 from 10 or less is ignored; 5 then 100 stays 5, but 50 then 100 becomes
		// 100. releaseView compares this value against 3.
		mBufferPercent  = (percent == 100 && mBufferPercent <= 10)? mBufferPercent: percent;
	}

	private boolean isInPlaybackState() {
		return (mMediaPlayer != null
				&& (mState == State.PREPARED 
						|| mState == State.STARTED 
						|| mState == State.PAUSED || mState == State.COMPLETED));
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		mIsLoading = false;
		triggerEvent(Event.SEEKCOMPLETED);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
			
			mIsLoading = true;
			triggerEvent(Event.BUFFERING_START);
			
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END){
			
			mIsLoading = false;
			triggerEvent(Event.BUFFERING_END);
		}
		
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The report is sent at most once per instance, since the flag is not reset here.
		if(!isReportedError){
			SystemHelper.reportNetError(
					String.format("uid:%s;video error: %d,%d;source: %s;buffered:%d;", 
							SystemHelper.getSetting("user_id"),
							what,extra,
							mSource,
							mBufferPercent), 
					1, 
					"media.example"
					);
			
			isReportedError = true;
		}
		
		if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
			internalError(Error.OTHER,"other", what, extra);
			
		} else if(what == MediaPlayer.MEDIA_ERROR_IO){
			internalError(Error.IO_ERROR, "视频文件不存在", what, extra);
			
		} else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN){ 
			// An unknown error whose extra equals MEDIA_ERROR_IO is classed as IO_ERROR.
			if(extra == MediaPlayer.MEDIA_ERROR_IO){
				internalError(Error.IO_ERROR, "视频文件不存在", what, extra);
			} else {
				internalError(Error.OTHER,"msg", what, extra);
			}
		} else{
			internalError(Error.OTHER,"msg", what, extra);
		}
		
		// Returning false makes MediaPlayer also call onCompletion, which does nothing because the
		// state is already ERROR.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A completion that follows an error or a release leaves the state untouched.
		if(mState != State.ERROR && mState != State.END){
			mState = State.COMPLETED;
			mTargetState = State.COMPLETED;
			triggerEvent(Event.COMPLETED);
			
			// The next start seeks back to the beginning.
			mTargetPosition = 0;
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer player, int width, int height) {

	}

	// 画面布局改变时调用
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	// 第一次创建的时候
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches the new surface and starts playback if a start was pending.
		setDisplay(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Also pauses playback and sets mTargetState to PAUSED.
		removeDisplay();
	}

	public void setDisplay(SurfaceHolder sh){
		mHolder = sh;
		
		if(mMediaPlayer != null){
			// A playing player is paused around the swap and then resumed directly.
			if(isPlaying()){
				mMediaPlayer.pause();
				mMediaPlayer.setDisplay(sh);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.start();
			} else {
				mMediaPlayer.setDisplay(sh);
				mMediaPlayer.setScreenOnWhilePlaying(true);
				if(mTargetState == State.STARTED){
					internalStart();
				}
			}
		} 
	}
	
	
	/**
	 * Stores left, top, right and bottom, so (10, 20, 300, 200) gives right 310 and bottom 220,
	 * with width 300. The rect is applied by reloadView, reloadVideoRect or setDataSource.
	 */
	public void setVideoRect(int x, int y, int width, int height) {
		mVideoRect = new Rect(x, y, x+width, y+height);
	}
	
	/**
	 * Positions the view by its top-left margins and fixes the surface buffer to the rect's size.
	 * It returns false when there is no rect or no view.
	 */
	public boolean reloadVideoRect(){
		if(mVideoRect != null && mSurfaceView != null) {
			LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.leftMargin = mVideoRect.left;
			lParams.topMargin = mVideoRect.top;
			lParams.gravity = Gravity.LEFT | Gravity.TOP;
			mSurfaceView.setLayoutParams(lParams);
			mSurfaceView.getHolder().setFixedSize(mVideoRect.width(), mVideoRect.height());
			mSurfaceView.requestLayout();
			return true;
		}
		
		return false;
	}
	


	
	
}
