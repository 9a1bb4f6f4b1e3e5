/*
 * Wraps a speech evaluator that scores how a single English word is read aloud, as a lazily
 * created singleton. The static startListen, stopListen and cancelListen post their work to the
 * current AppActivity's UI thread and do nothing when there is none. The evaluator listener sets
 * flags and strings, which callers poll through getStatus, getListenResult and getErrorMsg. A
 * session is tagged with a caller-supplied id, so status polls for an older id report 4.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;

public class IseHelper {
	/**
	 * Not synchronized. The static helpers call it on the UI thread, and the speech utility and
	 * evaluator are created on that first call.
	 */
	static public IseHelper getInstance(){
		if(sInstance == null){
			sInstance = new IseHelper();
			sInstance.init();
		}
		return sInstance;
	}

	public void init(){
		// The utility must exist before createEvaluator is called.
		SpeechUtility.createUtility(AppActivity.getCurrentActivity(), "appid=YOUR_APP_ID");
		mIse = SpeechEvaluator.createEvaluator(AppActivity.getCurrentActivity(), null);
	}
	
	public void innerStartListen(String word, int uniqueId) {
		if(mIse != null){
			mIse.setParameter("language", "en_us");
			mIse.setParameter("category", "read_word");
			mIse.setParameter("text_encoding", "utf-8");
			mIse.setParameter("vad_bos", "5000");
			mIse.setParameter("vad_eos", "200");
			mIse.setParameter("speech_timeout", "10000");
			mIse.setParameter("result_level", "complete");
			mIse.setParameter("audio_format", "wav");
			mIse.setParameter("ise_audio_path",
					Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/ise.wav");
			// Resets every status field before starting, so a poll for the new id first reports 1
			// and no stale result or error shows through.
			mCurrentId = uniqueId;
			mIsBeginOfSpeech = true;
			mIsSpeechFinished = false;
			mIsError = false;
			mLastResult = "";
			mErrorMsg = "";
			// The text is a "[word]" line followed by the word itself.
			mIse.startEvaluating(String.format("[word]\n%s", word), null, mEvaluatorListener);
		}
	}

	public void innerStopListen() {
		if(mIse != null)
			mIse.stopEvaluating();
	}

	public void innerCancelListen() {
		if(mIse != null)
			mIse.cancel();
		// With the begin flag cleared and no result or error, getStatus then reports 2 for this
		// id.
		mIsBeginOfSpeech = false;
	}
	
	static public void startListen(final String word, final int uniqueId)
	{
		AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			context.runOnUiThread(  
				       new Runnable() {  
				             @Override  
				             public void run() {  
				            	 IseHelper.getInstance().innerStartListen(word, uniqueId);              
				             }  
				           }  
				       );
		}
	}
	
	static public void stopListen()
	{
		AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			context.runOnUiThread(  
		    new Runnable() {  
		          @Override  
		          public void run() {  
		         	 IseHelper.getInstance().innerStopListen();              
		          }  
		        }  
			);
		}
	}

	static public void cancelListen()
	{
		AppActivity context = AppActivity.getCurrentActivity();
		if(context != null){
			context.runOnUiThread(  
		    new Runnable() {  
		          @Override  
		          public void run() {  
		         	 IseHelper.getInstance().innerCancelListen();              
		          }  
		        }  
			);
		}
	}

	/**
	 * Error wins over everything. Trace for one id: after start 1, after onEndOfSpeech 2, after
	 * the last result 3, after onError 5. An unknown id or no instance gives 4.
	 */
	static public int getStatus(int uniqueId)
	{
		if(sInstance != null && uniqueId == sInstance.mCurrentId){
			if(sInstance.mIsError){
				return 5;
			}
			return sInstance.mIsBeginOfSpeech ? 1 
					: sInstance.mIsSpeechFinished ? 3 : 2; 
		}
		return 4;
	}

	static public String getListenResult()
	{
		return sInstance == null ? "" : sInstance.mLastResult;
	}
	
	static public String getErrorMsg()
	{
		return sInstance == null ? "" : sInstance.mErrorMsg;
	}
	
	private int mCurrentId;
	private boolean mIsBeginOfSpeech;
	private boolean mIsSpeechFinished;
	private boolean mIsError;

	private SpeechEvaluator mIse;
	private String mLastResult = "";
	private String mErrorMsg = "";
	static public IseHelper sInstance = null;

	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Any result ends the begin phase, but only the last one stores the text and marks the
			// session finished.
			mIsBeginOfSpeech = false;
			if (isLast) {
				String resultString = result.getResultString();
				// String concatenation turns a null result into the text "null" rather than null.
				mLastResult = "" + resultString;
				mIsSpeechFinished = true;
			}
		}

		@Override
		public void onError(SpeechError error) {
			// A null error is ignored and leaves the status flags as they were.
			if(error != null){
				mIsBeginOfSpeech = false;
				mIsError = true;
				mErrorMsg = error.getErrorDescription();
			}
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
			mIsBeginOfSpeech = false;
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
}
