/*
 * Holds no state or queries and offers only an empty public constructor.
 */
package com.talvotra.database;

/**
 * Manager class for the recent searches of the Around screen, kept in the RECENT_AROUND_SEARCH
 * table.
 */
public class RecentAroundSearchManager {

    public RecentAroundSearchManager() {
    }
}
