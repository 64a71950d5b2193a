/*
 * Plain holder for one remembered search text of the Around screen, with a Long row id.
 */
package com.talvotra.model;

/**
 * Text of a recent search on the Around screen.
 */
public class RecentAroundSearch {

    /**
     * Boxed, so it is null when the object is built through the empty constructor.
     */
    private Long id;

    private String searchText;

    public RecentAroundSearch() {
    }

    public RecentAroundSearch(Long id, String searchText) {
        this.id = id;
        this.searchText = searchText;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchText() {
        return this.searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
