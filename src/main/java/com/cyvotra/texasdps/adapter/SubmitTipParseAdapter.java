/*
 * Displays the fugitives held by BaseFugitiveAdapter, built from a context and a search text, as
 * submit-tip rows with thumbnail, last name, reward, last known city, featured star and a radio
 * button. getItemView is the row hook declared by that base; it inflates the row layout once,
 * caches the children in a ViewHolder tag, and fills them from the Fugitive, guarding against null
 * values. getItems copies the adapter's current entries into a new list.
 */
package com.cyvotra.texasdps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.task.FetchFugitiveImageTask;
import com.cyvotra.texasdps.widget.BaseFugitiveAdapter;

import java.util.ArrayList;

/**
 * Fugitive adapter for the submit tip screen, showing each Fugitive with a selection button.
 */

public class SubmitTipParseAdapter extends BaseFugitiveAdapter {

    private static final String TAG = "SubmitTipParseAdapter";

    /**
     * Kept for the layout inflater lookup in getItemView.
     */
    Context mContext;

    public SubmitTipParseAdapter(final Context context, final String searchedText) {
        super(context, searchedText);
        mContext = context;
    }


    /**
     *  Returns a List of Fugitive Items
     */
    public ArrayList<Fugitive> getItems() {

        // Sized from getCount so the list does not grow while filling; an empty adapter gives an
        // empty list.
        ArrayList<Fugitive> itemResults = new ArrayList<Fugitive>(this.getCount());

        for (int i = 0; i < this.getCount(); i++){
            // Since i always equals the list's current size, add(i, ...) appends; each getItem
            // result is added as is, in the adapter's order.
            itemResults.add(i, getItem(i));
        }

        return itemResults;
    }

    @Override
    public View getItemView(final Fugitive fugitive, final View itemView, final ViewGroup parent) {

        ViewGroup view = (ViewGroup) itemView;
        ImageView image;
        TextView name;
        TextView reward;
        TextView city;
        ImageView featuredStar;
        RadioButton selectButton;

        // A reused view carries the ViewHolder set in this branch, so the children are not looked
        // up again.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (ViewGroup) inflater.inflate(R.layout.listitem_submit_tip_most_wanted, parent, false);

            image = (ImageView) view.findViewById(R.id.iv_submit_tip_most_wanted_thumbnail);
            name = (TextView) view.findViewById(R.id.tv_submit_tip_most_wanted_name);
            reward = (TextView) view.findViewById(R.id.tv_submit_tip_most_wanted_reward);
            city = (TextView) view.findViewById(R.id.tv_submit_tip_most_wanted_city);
            featuredStar = (ImageView) view.findViewById(R.id.iv_submit_tip_most_wanted_featured_star);
            selectButton = (RadioButton) view.findViewById(R.id.rb_submit_tip_most_wanted_selector);

            final ViewHolder holder = new ViewHolder(image, name, reward, city, featuredStar, selectButton);
            view.setTag(holder);

        } else {
            final ViewHolder holder = (ViewHolder) view.getTag();
            image = holder.image;
            name = holder.name;
            reward = holder.reward;
            city = holder.city;
            featuredStar = holder.featuredStar;
            selectButton = holder.selectButton;
        }

        // Skip a null fugitive; a null field shows empty, not the recycled row's text
        if (fugitive != null) {

            if (fugitive.getLastName() != null) {
                name.setText(fugitive.getLastName());
            } else {
                name.setText("");
            }

            if (fugitive.getRewardString() != null) {
                reward.setText(fugitive.getRewardString());
            } else {
                reward.setText("");
            }

            if (fugitive.getLastKnownCity() != null) {
                city.setText(fugitive.getLastKnownCity());
            } else {
                city.setText("");
            }

            // Unlike the texts, the star has no null case: isFeatured decides visibility in both
            // directions.
            if (fugitive.isFeatured()) {
                featuredStar.setVisibility(View.VISIBLE);
            } else {
                featuredStar.setVisibility(View.GONE);
            }

            // Started only for non-null fugitives; with a null fugitive the row keeps whatever
            // image it last showed or the layout's default.
            new FetchFugitiveImageTask(fugitive, image).execute();
        }
        // The view is returned even when nothing was bound, so the list still gets a row for a
        // null entry.
        return view;
    }

    /**
     * Mirrors the row layout's six children found at inflation.
     */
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
