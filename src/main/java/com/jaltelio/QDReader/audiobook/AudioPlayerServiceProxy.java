/*
 * Client side of IAudioPlayerService for a service reached through an IBinder: each method packs
 * its arguments into a Parcel, sends them with a numbered transaction and unpacks the answer.
 * Every method follows the same order: obtain the data and reply parcels, write the interface
 * descriptor token, write any arguments, call transact, call readException, read any result, then
 * recycle both parcels in finally. The transaction numbers and the argument order must match
 * IAudioPlayerService.Stub.onTransact, which reads the token first and then the arguments in the
 * same sequence. The only state is the binder passed to the constructor.
 */
package com.jaltelio.QDReader.audiobook;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.internal.util.Predicate;

/**
 * Stub.asInterface creates this proxy when queryLocalInterface finds no matching local object, so
 * every call here goes through binder.transact rather than a direct method call.
 */
class AudioPlayerServiceProxy implements IAudioPlayerService {
  /**
   * The remote object every transaction goes to; the constructor sets it and nothing in this class
   * reassigns it.
   */
  private IBinder binder;
  
  AudioPlayerServiceProxy(IBinder binder) {
    this.binder = binder;
    // Never runs; only keeps a reference to Predicate in this class.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public IBinder asBinder() {
    // Returns the wrapped binder, not this proxy, so callers can pass it on or compare it with the
    // binder they gave to asInterface.
    return this.binder;
  }
  
  @Override
  public void enqueue(SongInfo song) throws RemoteException {
    // Each call uses two pooled parcels: data carries the request and reply receives the
    // answer.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // The descriptor token must be written first: Stub case 26 calls enforceInterface, which
      // reads it before any argument and rejects a token that does not match.
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // A flag int comes before the optional song. enqueue(null) sends only 0, and Stub case 26
      // then passes null to enqueue without trying to read a SongInfo.
      if (song != null) {
        data.writeInt(1);
        song.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      } 
      // Flags 0 makes this a two-way call that blocks until the service has written its reply;
      // code 26 is the case Stub maps to enqueue.
      this.binder.transact(26, data, reply, 0);
      // Rethrows on this thread any exception the service side recorded in the reply; with no
      // exception it only consumes the header Stub wrote with writeNoException.
      reply.readException();
      return;
    } finally {
      // Recycling in finally returns both parcels to the pool even when transact or readException
      // throws.
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public int getAudioSessionId() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(27, data, reply, 0);
      reply.readException();
      // The int is read only after readException, because Stub writes the exception header before
      // the value.
      int i = reply.readInt();
      return i;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public int getBufferPercent() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(12, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public long getBufferedPosition() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(13, data, reply, 0);
      reply.readException();
      // Read as a long because Stub case 13 writes it with writeLong; reading a different width
      // would misalign every later read from this reply.
      long l = reply.readLong();
      return l;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public int getCurrentIndex() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(21, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public SongInfo getCurrentSong() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(17, data, reply, 0);
      reply.readException();
      // Stub writes 1 followed by the song, or a lone 0 when there is no current song. Any nonzero
      // flag counts as present, and 0 returns null without reading further.
      if (reply.readInt() != 0)
        return SongInfo.CREATOR.createFromParcel(reply); 
      return null;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public long getDuration() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(9, data, reply, 0);
      reply.readException();
      long l = reply.readLong();
      return l;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public int getPlayMode() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(16, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public SongInfo[] getPlaylist() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(20, data, reply, 0);
      reply.readException();
      // Builds the array from the length-prefixed list Stub wrote with writeTypedArray; a null
      // playlist on the service side comes back as null here, not as an empty array.
      return reply.createTypedArray(SongInfo.CREATOR);
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public int getPlaylistSize() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(22, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      return i;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public long getPosition() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(10, data, reply, 0);
      reply.readException();
      long l = reply.readLong();
      return l;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public long getRemainingTime() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(14, data, reply, 0);
      reply.readException();
      long l = reply.readLong();
      return l;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public boolean isPlaying() throws RemoteException {
    boolean bool = false;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(1, data, reply, 0);
      reply.readException();
      int i = reply.readInt();
      // Any nonzero int counts as playing; Stub case 1 writes 1 for true and 0 for false.
      if (i != 0)
        bool = true; 
      return bool;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void next() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(6, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void pause() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(4, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void play() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(2, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void previous() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(7, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void release() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(28, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void removeSongAt(int index) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // The index follows the token and Stub case 25 reads it back with readInt; this side does no
      // range check.
      data.writeInt(index);
      this.binder.transact(25, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void resume() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(5, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public long seekTo(long position) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // The requested position is sent as a long, and the method returns whatever long the
      // service's seekTo produced, read after the exception header.
      data.writeLong(position);
      this.binder.transact(11, data, reply, 0);
      reply.readException();
      long l = reply.readLong();
      return l;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void setPlayMode(int mode) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      data.writeInt(mode);
      this.binder.transact(23, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void setPlaylist(SongInfo[] songs, Bundle extras) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // writeTypedArray writes a length and then each song; a null array is sent as length -1 and
      // becomes null again in Stub's createTypedArray.
      data.writeTypedArray(songs, 0);
      // The extras flag comes after the array because Stub case 18 reads the array first and the
      // flag second; swapping these writes would misparse the parcel.
      if (extras != null) {
        data.writeInt(1);
        extras.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      } 
      this.binder.transact(18, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void setPlaylistAndStart(SongInfo[] songs, Bundle extras, SongInfo song) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // The order is array, extras flag and Bundle, then song flag and song, which is the sequence
      // Stub case 19 reads. For example, two songs with null extras and a start song write length
      // 2, the two songs, 0, 1, then the start song.
      data.writeTypedArray(songs, 0);
      if (extras != null) {
        data.writeInt(1);
        extras.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      } 
      if (song != null) {
        data.writeInt(1);
        song.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      } 
      this.binder.transact(19, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void setPlaylistAt(SongInfo[] songs, int index) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // The array is written before the index, matching the order of Stub case 24's arguments.
      data.writeTypedArray(songs, 0);
      data.writeInt(index);
      this.binder.transact(24, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void setShuffle(boolean shuffle) throws RemoteException {
    byte b = 0;
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    // true becomes 1 and false becomes 0, written as an int; Stub case 3 turns it back into a
    // boolean with readInt() != 0.
    if (shuffle)
      b = 1; 
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      data.writeInt(b);
      this.binder.transact(3, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void setVolume(int volume) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // The volume is passed through unchanged; this side applies no range check.
      data.writeInt(volume);
      this.binder.transact(15, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }
  
  @Override
  public void stop() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(8, data, reply, 0);
      reply.readException();
      return;
    } finally {
      reply.recycle();
      data.recycle();
    } 
  }

  @Override
  public int getPlayState() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // Code 29 must match Stub's getPlayState case; the returned int follows the codes documented
      // on IAudioPlayerService.getPlayState.
      this.binder.transact(29, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
