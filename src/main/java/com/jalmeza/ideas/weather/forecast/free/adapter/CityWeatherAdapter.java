/*
 * Backs the city list: each row shows one OneDayForecast's name, rounded Celsius temperature,
 * description, the weekday and time in that city's zone, and a refresh icon. The adapter works on
 * the caller's list itself, so addCity, updateCities and onItemMove change that list in place and
 * send the matching fine-grained notify call. Rows are keyed by id: addCity replaces a row with
 * the same id and otherwise puts the city at the top. A tap on a row's icon starts an endless spin
 * and hands position, city and icon to the listener; the spin never ends by itself.
 */
package com.jalmeza.ideas.weather.forecast.free.adapter;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeza.ideas.weather.forecast.free.R;
import com.jalmeza.ideas.weather.forecast.free.helper.OneDayForecast;
import com.jalmeza.ideas.weather.forecast.free.listener.OnCustomClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CityWeatherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself; every change below mutates it, so the caller sees the same order.
     */
    private ArrayList<OneDayForecast> cities;
    private OnCustomClickListener listener;

    public CityWeatherAdapter(Context context, ArrayList<OneDayForecast> cities, SwipeRefreshLayout swipeLayout, OnCustomClickListener listener) {
        this.cities = cities;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_city, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        OneDayForecast city = cities.get(position);
        View row = holder.itemView;
        // A new formatter on each bind, set to the city's zone so the clock shows local time
        // there; an id TimeZone does not know falls back to GMT. Example: London at 11.2 with
        // light rain gives "London  11°C", then "light rain", then e.g. "Mon 14:05", plus a fourth
        // line with the current-location string when current is true.
        SimpleDateFormat time = new SimpleDateFormat("EEE HH:mm");
        time.setTimeZone(TimeZone.getTimeZone(city.timeZone));
        ((TextView) row.findViewById(R.id.txt_weather)).setText(city.name + "  " + Math.round(city.temp) + "\u00b0C\n" + city.description
                + "\n" + time.format(new Date()) + (city.current ? "\n" + row.getContext().getString(R.string.current) : ""));
        // Final so the click handler can spin and pass this same icon.
        final ImageView icon = row.findViewById(R.id.img_refresh);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One full turn per second about the icon's centre (0.5 of its own width and
                // height), repeating until the animation is cleared.
                Animation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spin.setDuration(1000);
                spin.setRepeatCount(Animation.INFINITE);
                icon.startAnimation(spin);
                // The position is read at click time, not bind time, because drags and top
                // insertions move rows after binding; it is -1 (NO_POSITION) while the row is
                // being removed.
                listener.OnRefreshLocation(holder.getAdapterPosition(), city, icon);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    /**
     * Linear search comparing ids with equals; -1 when no row matches.
     */
    private int indexOf(String id) {
        for (int i = 0; i < cities.size(); i++)
            if (cities.get(i).id.equals(id))
                return i;
        return -1;
    }

    /**
     * Null is ignored. A known id is replaced in its current slot, keeping the order; a new id is
     * inserted at index 0, so it shows first.
     */
    public void addCity(OneDayForecast city) {
        if (city == null)
            return;
        int i = indexOf(city.id);
        if (i < 0) {
            cities.add(0, city);
            notifyItemInserted(0);
        } else {
            cities.set(i, city);
            notifyItemChanged(i);
        }
    }

    /** A group answer carries no time zone or current-location flag: the rows keep theirs. */
    public void updateCities(ArrayList<OneDayForecast> latest) {
        // Only cities already listed are applied; ids the answer adds are dropped. Copying the old
        // row's timeZone and current before addCity keeps them, because addCity swaps in the whole
        // new object.
        if (latest != null)
            for (OneDayForecast city : latest) {
                int i = indexOf(city.id);
                if (i >= 0) {
                    city.timeZone = cities.get(i).timeZone;
                    city.current = cities.get(i).current;
                    addCity(city);
                }
            }
    }

    /**
     * Remove then insert shifts the rows in between: moving 0 to 2 in [A, B, C] gives [B, C] and
     * then [B, C, A]. A position outside the list throws IndexOutOfBoundsException.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        cities.add(toPosition, cities.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }
}
