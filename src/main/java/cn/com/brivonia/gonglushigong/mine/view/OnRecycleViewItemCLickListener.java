/*
 * Listener that receives the position of a clicked item.
 */
package cn.com.brivonia.gonglushigong.mine.view;

public interface OnRecycleViewItemCLickListener {
    void onItemClick(int position);
}
