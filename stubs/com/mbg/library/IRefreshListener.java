// Stand-in for com.mbg.library.IRefreshListener (RefreshLayout library): positive = pull down at the top,
// negative = pull up at the bottom.
package com.mbg.library;

public interface IRefreshListener {
    void onPositiveRefresh();

    void onNegativeRefresh();
}
