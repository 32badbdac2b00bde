package com.jaltelio.QDReader.audiobook;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Player control contract shared by the Stub and Proxy2. Any call may cross processes, so each one
 * declares RemoteException for binder failures.
 */
public interface IAudioPlayerService extends IInterface {
  void enqueue(SongInfo song) throws RemoteException;
  
  int getAudioSessionId() throws RemoteException;
  
  SongInfo getCurrentSong() throws RemoteException;
  
  int getPlayMode() throws RemoteException;
  
  int getPlaylistSize() throws RemoteException;
  
  boolean isPlaying() throws RemoteException;
  
  void next() throws RemoteException;
  
  void pause() throws RemoteException;
  
  void play() throws RemoteException;
  
  void previous() throws RemoteException;
  
  void release() throws RemoteException;
  
  void resume() throws RemoteException;
  
  void setPlayMode(int mode) throws RemoteException;
  
  void setPlaylist(SongInfo[] songs, Bundle extras) throws RemoteException;
  
  /**
   * The extras and the starting song may be null. Each is sent behind a presence flag.
   */
  void setPlaylistAndStart(SongInfo[] songs, Bundle extras, SongInfo song) throws RemoteException;
  
  SongInfo[] getPlaylist() throws RemoteException;
  
  int getCurrentIndex() throws RemoteException;
  
  void setPlaylistAt(SongInfo[] songs, int index) throws RemoteException;
  
  void stop() throws RemoteException;
  
  void removeSongAt(int index) throws RemoteException;
  
  long getDuration() throws RemoteException;
  
  long getPosition() throws RemoteException;
  
  int getBufferPercent() throws RemoteException;
  
  long getBufferedPosition() throws RemoteException;
  
  long getRemainingTime() throws RemoteException;
  
  void setVolume(int volume) throws RemoteException;
  
  void setShuffle(boolean shuffle) throws RemoteException;
  
  /**
   * Returns the long the service replies with, which need not equal the requested position.
   */
  long seekTo(long position) throws RemoteException;
  /**
   * The player's state: 0 playing, 1 paused, 2 released, 3 idle, 4 preparing, 6 marked paused.
   */
  int getPlayState() throws RemoteException;
}
