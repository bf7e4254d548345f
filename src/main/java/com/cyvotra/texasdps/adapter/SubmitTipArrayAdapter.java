/*
 * Lists fugitives as selectable rows, each with a thumbnail, last name, reward, last known city, a
 * featured star and a radio button. The adapter keeps one selected position; getView checks the
 * radio button only on that row, and setSelectedPosition changes it and refreshes the list so the
 * checked mark moves to the new row. Row views are inflated once and reused through a ViewHolder
 * held in the view's tag.
 */
package com.cyvotra.texasdps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.task.FetchFugitiveImageTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Display the list of Fugitives, each with a radio button to select one of them.
 */
public class SubmitTipArrayAdapter extends ArrayAdapter<Fugitive> {

    private Context mContext;
    /**
     * A copy taken once in the constructor; rows are read from it, while getCount comes from the
     * list given to ArrayAdapter, so the two must keep the same length.
     */
    private ArrayList<Fugitive> mFugitives;
    /**
     * Starts at 0, so the first row is checked before the user picks one.
     */
    private int selectedPosition = 0;

    public SubmitTipArrayAdapter(final Context context, final int textViewResourceId,
                                 final List<Fugitive> fugitives) {
        super(context, textViewResourceId, fugitives);
        mContext = context;
        mFugitives = new ArrayList<Fugitive>();
        mFugitives.addAll(fugitives);
    }

    /**
     * Build the view from the Fugitive. The given view is reused if available, instead of
     * building a new one.
     */
    @Override
    public View getView(final int position, final View itemView, final ViewGroup parent) {
        ViewGroup view = (ViewGroup)itemView;
        ImageView image;
        TextView name;
        TextView reward;
        TextView city;
        ImageView featuredStar;
        RadioButton selectButton;

        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (ViewGroup)inflater.inflate(R.layout.listitem_submit_tip_most_wanted, parent, false);

            image = (ImageView)view.findViewById(R.id.iv_submit_tip_most_wanted_thumbnail);
            name = (TextView)view.findViewById(R.id.tv_submit_tip_most_wanted_name);
            reward = (TextView)view.findViewById(R.id.tv_submit_tip_most_wanted_reward);
            city = (TextView)view.findViewById(R.id.tv_submit_tip_most_wanted_city);
            featuredStar = (ImageView)view.findViewById(R.id.iv_submit_tip_most_wanted_featured_star);
            selectButton = (RadioButton)view.findViewById(R.id.rb_submit_tip_most_wanted_selector);

            final ViewHolder holder = new ViewHolder(image, name, reward, city, featuredStar, selectButton);
            view.setTag(holder);

        } else {
            final ViewHolder holder = (ViewHolder)view.getTag();
            image = holder.image;
            name = holder.name;
            reward = holder.reward;
            city = holder.city;
            featuredStar = holder.featuredStar;
            selectButton = holder.selectButton;
        }

        // Set on every bind so a recycled row does not keep the check of the row it showed before.
        selectButton.setChecked(position == selectedPosition);
        // Stores the row's position on the button, so code that only has the button can tell which
        // row it belongs to.
        selectButton.setTag(Integer.valueOf(position));

        final Fugitive fugitive = mFugitives.get(position);
        name.setText(fugitive.getLastName());
        reward.setText(fugitive.getRewardString());
        city.setText(fugitive.getLastKnownCity());
        if (fugitive.isFeatured()) {
            featuredStar.setVisibility(View.VISIBLE);
        } else {
            featuredStar.setVisibility(View.GONE);
        }
        // A new task is started for each bind with this row's image view.
        new FetchFugitiveImageTask(fugitive, image).execute();

        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows: moving from 0 to 3 unchecks row 0 and checks
     * row 3. No range check is made; a value such as -1 matches no row, so none is checked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public final ImageView image;
        private final TextView name;
        private final TextView reward;
        private final TextView city;
        public final ImageView featuredStar;
        private final RadioButton selectButton;

        public ViewHolder(final ImageView image, final TextView name, final TextView reward,
                          final TextView city, final ImageView featuredStar, final RadioButton selectButton) {
            this.image = image;
            this.name = name;
            this.reward = reward;
            this.city = city;
            this.featuredStar = featuredStar;
            this.selectButton = selectButton;
        }
    }
}
