/*
 * Carries the access JSON text and chapter id from dispatchPresentResult to the main-thread
 * handler in a 619 message, where they become onSucceeded's arguments.
 */
package com.jaltelio.QDReader.component.bll;

class LoadResult {
 final ChapterContentLoader mLoader;
 private String mContent;
 private long mChapterId;

 public LoadResult(ChapterContentLoader loader, String content, long chapterId) {
  this.mLoader = loader;
  this.mContent = content;
  this.mChapterId = chapterId;
 }

 public String getContent() {
  return this.mContent;
 }

 public long getChapterId() {
  return this.mChapterId;
 }
}
