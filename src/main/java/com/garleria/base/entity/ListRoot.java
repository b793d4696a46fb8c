/*
 * One page of results in list, together with count, the total reported alongside it.
 */
package com.garleria.base.entity;

import java.util.List;

/**
 * 分页列表：当前页和总数
 */
public class ListRoot<T> {
    public List<T> list;
    public int count;

    public List<T> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
