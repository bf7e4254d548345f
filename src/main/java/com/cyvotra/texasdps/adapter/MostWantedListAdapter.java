/*
 * Shows the fugitives provided by MostWantedFugitiveAdapter as rows with last name, reward text,
 * last known city, a star for featured fugitives and a thumbnail, and limits the list to ten rows.
 * FugitiveHorizontalListAdapter extends this class, so the cap here also bounds its count. Row
 * views are inflated once, their children cached in a ViewHolder set as the tag, and rebound from
 * the given Fugitive on each call.
 */
package com.cyvotra.texasdps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.model.Fugitive;
import com.cyvotra.texasdps.task.FetchFugitiveImageTask;
import com.cyvotra.texasdps.widget.MostWantedFugitiveAdapter;

public class MostWantedListAdapter extends MostWantedFugitiveAdapter {
    
    public MostWantedListAdapter(final Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Capped at 10: a base count of 12 yields 10, 7 yields 7, and 0 yields 0.
        int count = super.getCount();
        if (count > 10) {
            count = 10;
        }
        return count;
    }
    
    /**
     * Build the view from the Fugitive. The given view is reused if available, instead of
     * building a new one.
     */
    @Override
    public View getItemView(final Fugitive fugitive, final View itemView, final ViewGroup parent) {
        ViewGroup view = (ViewGroup)itemView;
        ImageView image;
        TextView name;
        TextView reward;
        TextView city;
        ImageView featuredStar;

        // A null itemView means no row to reuse; a non-null one carries the ViewHolder set in this
        // branch.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater)TexasDPSApplication.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = (ViewGroup)inflater.inflate(R.layout.listitem_most_wanted, parent, false);

            image = (ImageView)view.findViewById(R.id.iv_most_wanted_thumbnail);
            name = (TextView)view.findViewById(R.id.tv_most_wanted_name);
            reward = (TextView)view.findViewById(R.id.tv_most_wanted_reward);
            city = (TextView)view.findViewById(R.id.tv_most_wanted_city);
            featuredStar = (ImageView)view.findViewById(R.id.iv_most_wanted_featured_star);
            view.setTag(new ViewHolder(image, name, reward, city, featuredStar));
        } else {
            final ViewHolder holder = (ViewHolder)view.getTag();
            image = holder.image;
            name = holder.name;
            reward = holder.reward;
            city = holder.city;
            featuredStar = holder.featuredStar;
        }

        name.setText(fugitive.getLastName());
        reward.setText(fugitive.getRewardString());
        city.setText(fugitive.getLastKnownCity());
        // Visibility is reset both ways, since a reused row might still show the previous
        // fugitive's star.
        if (fugitive.isFeatured()) {
            featuredStar.setVisibility(View.VISIBLE);
        } else {
            featuredStar.setVisibility(View.GONE);
        }
        // Started on every bind; it is given this fugitive and the row's current thumbnail view.
        new FetchFugitiveImageTask(fugitive, image).execute();

        return view;
    }

    /**
     * Caches the children found once at inflation so rebinding a reused row skips the lookups.
     */
    private static class ViewHolder {
        public final ImageView image;
        private final TextView name;
        private final TextView reward;
        private final TextView city;
        public final ImageView featuredStar;

        public ViewHolder(final ImageView image, final TextView name, final TextView reward,
                          final TextView city, final ImageView featuredStar) {
            this.image = image;
            this.name = name;
            this.reward = reward;
            this.city = city;
            this.featuredStar = featuredStar;
        }
    }
}
