/*
 * Tracks which integer item ids currently have a task in a process-wide set shared by the static
 * methods, with every read and write locking one object.
 */
package com.dravaria.bizz.helper;

import java.util.HashSet;

public class TaskStateHelper {
  private static final Object mLock = new Object();
  /**
   * Adding an id twice keeps one entry, so a single removeTask clears it.
   */
  private static HashSet<Integer> taskSet = new HashSet<Integer>();

  private TaskStateHelper() {

  }

  public static boolean hasTask(int itemId) {
    synchronized (mLock) {
      return taskSet.contains(itemId);
    }
  }

  public static void addTask(int itemId) {
    synchronized (mLock) {
      taskSet.add(itemId);
    }
  }

  public static void removeTask(int itemId) {
    synchronized (mLock) {
      taskSet.remove(itemId);
    }
  }
}
