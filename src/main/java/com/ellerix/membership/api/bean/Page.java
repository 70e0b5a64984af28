package com.ellerix.membership.api.bean;

import java.util.Collections;
import java.util.List;

/**
 * One page of a paged list; page is the number of the page asked for.
 */
public class Page<T> {
    private List<T> data = Collections.emptyList();
    private int page;

    public Page() {
    }

    public Page(List<T> data, int page) {
        this.data = data;
        this.page = page;
    }

    public List<T> getData() { return data; }
    public void setData(List<T> data) { this.data = data; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
}
