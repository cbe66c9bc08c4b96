/*
 * Lets rows of the city list be dragged up or down to reorder them, forwarding each step of a drag
 * to CityWeatherAdapter.onItemMove.
 */
package com.jalmeza.ideas.weather.forecast.free.classes;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.jalmeza.ideas.weather.forecast.free.adapter.CityWeatherAdapter;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.SimpleCallback {
    private CityWeatherAdapter adapter;

    public SimpleItemTouchHelperCallback(CityWeatherAdapter adapter) {
        // UP | DOWN are the drag directions; the 0 swipe flags turn swiping off, so onSwiped is
        // never called.
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper the move took place, so the drag goes on from the new
        // position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
