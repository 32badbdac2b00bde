package com.jaltelio.QDReader.audiobook;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.internal.util.Predicate;

/**
 * Client side of the binder. Every call packs its arguments into a fresh parcel and sends it
 * synchronously. It then unpacks the reply in the exact order the Stub writes it.
 */
class Proxy2 implements IAudioPlayerService {
  private IBinder binder;
  
  /**
   * The binder is held for the proxy's lifetime, and asBinder returns it unchanged.
   */
  Proxy2(IBinder binder) {
    this.binder = binder;
    // Never runs; only keeps a reference to Predicate in this class.
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  @Override
  public IBinder asBinder() {
    return this.binder;
  }
  
  @Override
  public void enqueue(SongInfo song) throws RemoteException {
    // Each call uses two pooled parcels: parcel2 carries the request and parcel1 receives the
    // reply.
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      // Must come first, because the Stub's enforceInterface reads and checks it before any
      // argument.
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // Presence flag: the Stub reads a 1 and then the song, or a 0 and passes null.
      if (song != null) {
        parcel2.writeInt(1);
        song.writeToParcel(parcel2, 0);
      } else {
        parcel2.writeInt(0);
      } 
      // Code 26 must match the enqueue case in the Stub. Flags 0 makes the call block until the
      // reply arrives.
      this.binder.transact(26, parcel2, parcel1, 0);
      // Rethrows any exception the service reported, so a failed remote call never returns
      // normally.
      parcel1.readException();
      return;
    } finally {
      // Both parcels go back to the pool even when transact or readException throws. Touching them
      // afterwards is invalid.
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public int getAudioSessionId() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(27, parcel2, parcel1, 0);
      parcel1.readException();
      // Read only after readException, because the exception header comes before the value in the
      // reply.
      int i = parcel1.readInt();
      return i;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public int getBufferPercent() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(12, parcel2, parcel1, 0);
      parcel1.readException();
      int i = parcel1.readInt();
      return i;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public long getBufferedPosition() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(13, parcel2, parcel1, 0);
      parcel1.readException();
      long l = parcel1.readLong();
      return l;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public int getCurrentIndex() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(21, parcel2, parcel1, 0);
      parcel1.readException();
      int i = parcel1.readInt();
      return i;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public SongInfo getCurrentSong() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(17, parcel2, parcel1, 0);
      parcel1.readException();
      // The Stub writes 0 for a null song, so null is returned without reading further.
      if (parcel1.readInt() != 0)
        return SongInfo.CREATOR.createFromParcel(parcel1); 
      return null;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public long getDuration() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(9, parcel2, parcel1, 0);
      parcel1.readException();
      long l = parcel1.readLong();
      return l;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public int getPlayMode() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(16, parcel2, parcel1, 0);
      parcel1.readException();
      int i = parcel1.readInt();
      return i;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public SongInfo[] getPlaylist() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(20, parcel2, parcel1, 0);
      parcel1.readException();
      // A null playlist travels as length -1 and comes back as null, not as an empty array.
      return parcel1.createTypedArray(SongInfo.CREATOR);
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public int getPlaylistSize() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(22, parcel2, parcel1, 0);
      parcel1.readException();
      int i = parcel1.readInt();
      return i;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public long getPosition() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(10, parcel2, parcel1, 0);
      parcel1.readException();
      long l = parcel1.readLong();
      return l;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public long getRemainingTime() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(14, parcel2, parcel1, 0);
      parcel1.readException();
      long l = parcel1.readLong();
      return l;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public boolean isPlaying() throws RemoteException {
    // Any nonzero int from the Stub counts as true.
    boolean bool = false;
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(1, parcel2, parcel1, 0);
      parcel1.readException();
      int i = parcel1.readInt();
      if (i != 0)
        bool = true; 
      return bool;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void next() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(6, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void pause() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(4, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void play() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(2, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void previous() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(7, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void release() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(28, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void removeSongAt(int index) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // There is no range check here; any int reaches the service as is.
      parcel2.writeInt(index);
      this.binder.transact(25, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void resume() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(5, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public long seekTo(long position) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      parcel2.writeLong(position);
      this.binder.transact(11, parcel2, parcel1, 0);
      parcel1.readException();
      long l = parcel1.readLong();
      return l;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void setPlayMode(int mode) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      parcel2.writeInt(mode);
      this.binder.transact(23, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void setPlaylist(SongInfo[] songs, Bundle extras) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // A null songs array is written as length -1, and the Stub then receives null.
      parcel2.writeTypedArray(songs, 0);
      // Extras are optional. A 0 flag makes the Stub pass null without reading a Bundle.
      if (extras != null) {
        parcel2.writeInt(1);
        extras.writeToParcel(parcel2, 0);
      } else {
        parcel2.writeInt(0);
      } 
      this.binder.transact(18, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void setPlaylistAndStart(SongInfo[] songs, Bundle extras, SongInfo song) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // Write order is array, extras flag and extras, then song flag and song. Case 19 in the Stub
      // reads them in that order.
      parcel2.writeTypedArray(songs, 0);
      if (extras != null) {
        parcel2.writeInt(1);
        extras.writeToParcel(parcel2, 0);
      } else {
        parcel2.writeInt(0);
      } 
      if (song != null) {
        parcel2.writeInt(1);
        song.writeToParcel(parcel2, 0);
      } else {
        parcel2.writeInt(0);
      } 
      this.binder.transact(19, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void setPlaylistAt(SongInfo[] songs, int index) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      parcel2.writeTypedArray(songs, 0);
      // The index goes after the array because the Stub reads the array first.
      parcel2.writeInt(index);
      this.binder.transact(24, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void setShuffle(boolean shuffle) throws RemoteException {
    // The boolean crosses as an int, 1 for true and 0 for false.
    byte b = 0;
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    if (shuffle)
      b = 1; 
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      parcel2.writeInt(b);
      this.binder.transact(3, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void setVolume(int volume) throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      // Sent as given; no range is enforced on this side.
      parcel2.writeInt(volume);
      this.binder.transact(15, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }
  
  @Override
  public void stop() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(8, parcel2, parcel1, 0);
      parcel1.readException();
      return;
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    } 
  }

  @Override
  public int getPlayState() throws RemoteException {
    Parcel parcel2 = Parcel.obtain();
    Parcel parcel1 = Parcel.obtain();
    try {
      parcel2.writeInterfaceToken("com.jaltelio.QDReader.audiobook.IAudioPlayerService");
      this.binder.transact(29, parcel2, parcel1, 0);
      parcel1.readException();
      return parcel1.readInt();
    } finally {
      parcel1.recycle();
      parcel2.recycle();
    }
  }
}
