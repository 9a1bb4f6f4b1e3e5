/*
 * Static front for one shared LAudioTrack. Each call forwards to it when it exists; otherwise
 * getters return fallbacks ("" for the source, -1 for track ids, 0 for state and flags). It also
 * records whether pausing the activity interrupted playback, so resuming the activity restarts
 * only that playback.
 */
package org.cocos2dx.cpp;

public class LAudioTrackHelper {
    static public void createInstance(){
	    innerCreateInstance();
	}
	
	/**
	 * Returns true when an instance already existed, false when one was just created.
	 */
	static public boolean innerCreateInstance(){
	    boolean exist = true ;
	    if(sAudioTrack == null){
	        sAudioTrack = new LAudioTrack();
	        exist = false ;
	    }
	    return exist ;
	}
	
	/**
	 * Expects an instance. The release is only queued and runs on the track's next tick, after
	 * this reference is dropped.
	 */
	static public void destoryInstance(){
	    sAudioTrack.release();
        sAudioTrack = null;
	
	}

    static public void playTrack(String dataSource, int trackId, double begin, double end, int mode) {
        if(sAudioTrack != null) {

            sAudioTrack.playTrack(dataSource, trackId, begin, end, mode);
        }
    }

    static public void pause() {
        if(sAudioTrack != null) {
            sAudioTrack.pause();
        }
    }

	static public void resume() {
        if(sAudioTrack != null) {
            sAudioTrack.resume();
        }
    }

	static public int isPlaying() {
		return (sAudioTrack != null) && sAudioTrack.isPlaying() ? 1: 0 ;
	}

	static public String getDataSource() {
		return (sAudioTrack == null) ? "" : sAudioTrack.getDataSource();
	}
	
	static public int getCurrentTrackId() {
	    return (sAudioTrack == null) ? -1 : sAudioTrack.getTrackId();
	}
    static public int getTargetTrackId() {
        return (sAudioTrack == null) ? -1 : sAudioTrack.getTargetTrackId();
    }
	
	static public int getCurrentState() {
		return (sAudioTrack == null) ? 0 : sAudioTrack.getState();
	}

	static public int hasTaskTodo() {
		return (sAudioTrack == null) ? 0 : sAudioTrack.hasTaskTodo();
	}
	
	static public void stop() {
		if(sAudioTrack != null) {
			    sAudioTrack.stop();
        }
	}

    public static boolean needPause = false;
	public static void onActivityPause() {
		if(sAudioTrack != null) {
			// Only a PLAYING track counts, so a track the user paused stays paused when the
			// activity resumes.
			needPause = sAudioTrack.isPlaying();
			if(needPause){
				sAudioTrack.pause();
			}
		}
		
	}

	public static void onActivityResume() {
		if(sAudioTrack != null){
			if(needPause){
				sAudioTrack.resume();
			}
			// Cleared on every resume so a later resume does not restart playback again.
			needPause = false;
		}
	}
	
	public static LAudioTrack sAudioTrack = null;
}
