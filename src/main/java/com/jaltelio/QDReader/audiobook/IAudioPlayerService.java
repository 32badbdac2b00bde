/*
 * Declares the audiobook player's control operations together with the Binder receiving side that
 * serves them to other processes. A service subclasses Stub and implements the methods; a client
 * calls Stub.asInterface on the binder it holds and gets either the service object itself or an
 * AudioPlayerServiceProxy. For a cross-process call, onTransact receives the proxy's transaction
 * code and parcel, checks the descriptor token, reads the arguments in the order the proxy wrote
 * them, invokes the matching method and writes an exception header followed by any result.
 * attachInterface, queryLocalInterface, enforceInterface and INTERFACE_TRANSACTION all use the
 * same descriptor string the proxy sends, so every one of them must change together.
 */
package com.jaltelio.QDReader.audiobook;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.android.internal.util.Predicate;

/**
 * Player control contract shared by the Stub and AudioPlayerServiceProxy. Any call may cross processes, so each one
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
   * On the wire, extras and song each carry a presence flag, so a null for either reaches the
   * implementation as null.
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
  
  long seekTo(long position) throws RemoteException;
  /**
   * The player's state: 0 playing, 1 paused, 2 released, 3 idle, 4 preparing, 6 marked paused.
   */
  int getPlayState() throws RemoteException;

  /**
   * Concrete subclasses supply the player methods; the Binder base class delivers incoming
   * transactions to onTransact, which dispatches to them.
   */
  public static abstract class Stub extends Binder
  implements IAudioPlayerService
  {
    public Stub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface in
      // asInterface return it directly to same-process callers.
      attachInterface(this, "com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // Never runs; only keeps a reference to Predicate in this class.
      if (Boolean.FALSE)
        System.out.println(Predicate.class);
    }

    /**
     * A null binder gives null. A same-process binder gives the object itself, with no parceling.
     * Any other binder is wrapped in AudioPlayerServiceProxy.
     */
    public static IAudioPlayerService asInterface(IBinder binder)
    {
      IAudioPlayerService service;
      if (binder == null)
      {
        service = null;
      }
      else
      {
        IInterface localInterface = binder.queryLocalInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // The instanceof check makes sure the local object can actually be cast; when it cannot,
        // the call falls back to a proxy over the same binder.
        service = localInterface != null && localInterface instanceof IAudioPlayerService ? (IAudioPlayerService)localInterface : new AudioPlayerServiceProxy(binder);
      }
      return service;
    }

    @Override
    public IBinder asBinder()
    {
      // A Stub is itself the Binder, so it returns itself.
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Stays true for every recognised code; only the default case can turn it false, through
      // Binder's own handling.
      boolean result = true;
      // Codes 1 to 29 must stay in step with the numbers AudioPlayerServiceProxy passes to transact. Renumbering one
      // side only would call the wrong method.
      switch (code)
      {
      case 1:
        // Reads the token the proxy wrote first and throws if it does not match this descriptor,
        // so no argument is read from a parcel meant for another interface.
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        boolean playing = isPlaying();
        // The reply always opens with the exception header, since AudioPlayerServiceProxy calls readException before
        // reading any value.
        reply.writeNoException();
        // Booleans travel as ints; the proxy treats any nonzero value as true.
        reply.writeInt(playing ? 1 : 0);
        break;
      case 2:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        play();
        reply.writeNoException();
        break;
      case 3:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // Any nonzero int becomes true; the proxy sends only 0 or 1.
        setShuffle(data.readInt() != 0);
        reply.writeNoException();
        break;
      case 4:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        pause();
        reply.writeNoException();
        break;
      case 5:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        resume();
        reply.writeNoException();
        break;
      case 6:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        next();
        reply.writeNoException();
        break;
      case 7:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        previous();
        reply.writeNoException();
        break;
      case 8:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        stop();
        reply.writeNoException();
        break;
      case 9:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        long duration = getDuration();
        reply.writeNoException();
        // Written with writeLong after the header, to match the proxy's readException followed by
        // readLong.
        reply.writeLong(duration);
        break;
      case 10:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        long position = getPosition();
        reply.writeNoException();
        reply.writeLong(position);
        break;
      case 11:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // The requested position is read from data, and the implementation's result goes back as a
        // long.
        long seekResult = seekTo(data.readLong());
        reply.writeNoException();
        reply.writeLong(seekResult);
        break;
      case 12:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        int bufferPercent = getBufferPercent();
        reply.writeNoException();
        reply.writeInt(bufferPercent);
        break;
      case 13:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        long bufferedPosition = getBufferedPosition();
        reply.writeNoException();
        reply.writeLong(bufferedPosition);
        break;
      case 14:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        long remainingTime = getRemainingTime();
        reply.writeNoException();
        reply.writeLong(remainingTime);
        break;
      case 15:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        setVolume(data.readInt());
        reply.writeNoException();
        break;
      case 16:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        int playMode = getPlayMode();
        reply.writeNoException();
        reply.writeInt(playMode);
        break;
      case 17:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        SongInfo currentSong = getCurrentSong();
        reply.writeNoException();
        // A leading 1 or 0 tells AudioPlayerServiceProxy whether a song follows, so a null song is sent as a lone 0.
        if (currentSong != null)
        {
          reply.writeInt(1);
          // Marks the object as a return value.
          currentSong.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          break;
        }
        reply.writeInt(0);
        break;
      case 18:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // Java evaluates arguments left to right, so the song array is read before the Bundle flag.
        // This matches the order AudioPlayerServiceProxy writes them.
        setPlaylist(data.createTypedArray(SongInfo.CREATOR),
            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 19:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // Java evaluates arguments left to right, so this reads the array, then the extras flag
        // and Bundle, then the song flag and song, which is the order the proxy's
        // setPlaylistAndStart writes them.
        setPlaylistAndStart(data.createTypedArray(SongInfo.CREATOR),
            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
            data.readInt() != 0 ? SongInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 20:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        SongInfo[] playlist = getPlaylist();
        reply.writeNoException();
        // A null playlist is written with a length of -1, which the proxy's createTypedArray turns
        // back into null.
        reply.writeTypedArray(playlist, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        break;
      case 21:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        int currentIndex = getCurrentIndex();
        reply.writeNoException();
        reply.writeInt(currentIndex);
        break;
      case 22:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        int playlistSize = getPlaylistSize();
        reply.writeNoException();
        reply.writeInt(playlistSize);
        break;
      case 23:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        setPlayMode(data.readInt());
        reply.writeNoException();
        break;
      case 24:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // The array is read before the index because arguments are evaluated left to right,
        // matching the proxy's writes.
        setPlaylistAt(data.createTypedArray(SongInfo.CREATOR), data.readInt());
        reply.writeNoException();
        break;
      case 25:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        removeSongAt(data.readInt());
        reply.writeNoException();
        break;
      case 26:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        // A flag of 0 means no song follows, so the implementation receives null when the caller
        // passed null.
        enqueue(data.readInt() != 0 ? SongInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 27:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        int audioSessionId = getAudioSessionId();
        reply.writeNoException();
        reply.writeInt(audioSessionId);
        break;
      case 28:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        release();
        reply.writeNoException();
        break;
      case 29:
        data.enforceInterface("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        int playState = getPlayState();
        reply.writeNoException();
        reply.writeInt(playState);
        break;
      // Answers a descriptor query with the descriptor string and no exception header; this case
      // makes no enforceInterface check.
      case IBinder.INTERFACE_TRANSACTION:
        reply.writeString("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
        break;
      default:
        // Codes this interface does not define go to Binder's own handling, which covers the
        // framework's codes and otherwise returns false.
        result = super.onTransact(code, data, reply, flags);
        break;
      }
      // Tells the binder framework whether this code was recognised and handled.
      return result;
    }
  }
}
