/*
 * Provides static helpers for the audiobook player: random numbers and random permutations, text
 * for durations and file sizes, and a same-book check on song arrays. One lazily created Random
 * serves every random call, guarded by the class lock that randomInRange and shuffledIndices hold.
 */
package com.jaltelio.QDReader.audiobook.util;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.audiobook.SongInfo;

import java.util.Random;

public class AudioUtils {

	private static Random random = null;

	public AudioUtils() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * Accepts the bounds in either order: (5, 2) yields 2 + nextInt(4), so any value from 2 to 5
	 * inclusive.
	 */
	public static synchronized int randomInRange(int iMinInclusive, int iMaxInclusive) {
		if (random == null) {
			random = new Random();
		}
		return Math.min(iMinInclusive, iMaxInclusive) + random.nextInt(Math.abs(iMaxInclusive - iMinInclusive) + 1);
	}

	/**
	 * Returns a permutation of 0..iCount-1. A count of 0 gives an empty array, because the high
	 * index -1 is below the low index.
	 */
	public static synchronized int[] shuffledIndices(int iCount) {
		int[] indices = new int[iCount];
		shuffleSegment(indices, 0, 0, iCount - 1);
		return indices;
	}

	/**
	 * Places a random pivot from [iLowIndex, iHighIndex] at iOffset, then fills the next slots
	 * with one side's values and the slots after that with the other side's, choosing which side
	 * goes first by coin flip. For 0..2 with pivot 1 and the lower side first: 1 goes to slot 0, 0
	 * goes to slot 1, then offset 0+1+(1-0)=2 receives 2, giving [1,0,2]. An empty side (high
	 * below low) writes nothing.
	 */
	private static void shuffleSegment(int[] indices, int iOffset, int iLowIndex, int iHighIndex) {
		if (iHighIndex > iLowIndex) {
			int iChosen = AudioUtils.randomInRange(iLowIndex, iHighIndex);
			indices[iOffset] = iChosen;

			int newLow;
			int newHigh;
			int newOffset;

			if (AudioUtils.randomInRange(0, 1) == 0) {
				shuffleSegment(indices, iOffset + 1, iLowIndex, iChosen - 1);
				newOffset = iOffset + 1 + (iChosen - iLowIndex);
				newLow = iChosen + 1;
				newHigh = iHighIndex;
			} else {
				shuffleSegment(indices, iOffset + 1, iChosen + 1, iHighIndex);
				newOffset = iOffset + 1 + (iHighIndex - iChosen);
				newLow = iLowIndex;
				newHigh = iChosen - 1;
			}

			shuffleSegment(indices, newOffset, newLow, newHigh);

		} else if (iHighIndex == iLowIndex) {
			indices[iOffset] = iLowIndex;
		}
	}

	/**
	 * Takes seconds and gives mm:ss, with minutes not wrapped at 60, so 3725 becomes 62:05.
	 */
	public static String formatTime(long duration) {
		long min = duration / 60;
		long second = duration % 60;

		StringBuffer sb = new StringBuffer();

		if (min < 10) {
			sb.append("0");
		}
		sb.append(min);
		sb.append(":");
		if (second < 10) {
			sb.append("0");
		}
		sb.append(second);

		return sb.toString();
	}
	
	/**
	 * Compares only the first elements' book ids; both arrays must be non-null and non-empty.
	 */
	public static boolean isSameBook(SongInfo[] songInfos, SongInfo[] otherSongInfos) {
		 return songInfos[0].getBookId() == otherSongInfos[0].getBookId();
	}
	
    /**
     * Uses 1024-based units. MB and KB values drop the decimal above 100, so 1536 gives 1.5 KB and
     * 204800 gives 200 KB. String.format uses the default locale's decimal separator.
     */
    public static String formatFileSize(long size) {
        long GB = 1024 * 1024 * 1024;
        long MB = 1024 * 1024;
        long KB = 1024;
        String finalString;
        if (size >= GB) {
            finalString = String.format("%.1f GB", (float) size / GB);
        } else if (size >= MB) {
            float f = (float) size / MB;
            if (f > 100) {
                finalString = String.format("%.0f MB", f);
            } else {
                finalString = String.format("%.1f MB", f);
            }
        } else if (size >= KB) {
            float f = (float) size / KB;
            if (f > 100) {
                finalString = String.format("%.0f KB", f);
            } else {
                finalString = String.format("%.1f KB", f);
            }
        } else {
            finalString = String.format("%d B", size);
        }
        return finalString;
    }
    
    /**
     * Takes milliseconds and folds hours into minutes: 3725000 ms is 62 minutes 5 seconds, shown
     * as 62:05. Zero or negative input returns an empty string.
     */
    public static String formatPlayTime(long time) {
        String sTime = "";
        if(time > 0){
            long[] playTime = new long[2];
            playTime[0] = (time % (1000 * 60 * 60)) / (1000 * 60) + (time / (1000 * 60 * 60)) * 60;
            playTime[1] = (time % (1000 * 60)) / 1000;
    
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < playTime.length; i++) {
                if (playTime[i] > -1 && playTime[i] < 10) {
                    sb.append("0").append(playTime[i]);
                } else {
                    sb.append(playTime[i]);
                }
                if (i != playTime.length - 1) {
                    sb.append(":");
                }
            }
            sTime = sb.toString();
        }
        return sTime;
    }
	
}
