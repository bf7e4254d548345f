/*
 * Feeds BaseFugitiveAdapter the parse_function_most_wanted_sex_offenders string, shows at most ten
 * rows, and builds each row from the listitem_most_wanted layout. Recycled rows keep their
 * looked-up views in a ViewHolder tag, and each bind starts an image fetch for the row's
 * thumbnail.
 */
package com.cyvotra.texasdps.widget;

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

public class MostWantedSexOffenderAdapter extends BaseFugitiveAdapter {

    public MostWantedSexOffenderAdapter(Context context) {
        super(context, TexasDPSApplication.applicationContext.getString(R.string.parse_function_most_wanted_sex_offenders));
    }

    @Override
    public int getCount() {
        // The count is capped at ten, so 25 items show 10 rows while 7 items show 7.
        int count = super.getCount();
        if (count > 10) {
            count = 10;
        }

        return count;
    }

    @Override
    public View getItemView(Fugitive fugitive, View convertView, ViewGroup parent) {
        // A recycled view must be one this adapter built, because its tag is cast to ViewHolder.
        ViewGroup layout = (ViewGroup) convertView;
        ImageView image;
        TextView name, reward, city;
        ImageView featuredStar;

        if (layout == null) {
            // Inflates through the application context rather than the parent's context.
            LayoutInflater inflater = (LayoutInflater) TexasDPSApplication.applicationContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false, the list attaches the returned row itself.
            layout = (ViewGroup) inflater.inflate(R.layout.listitem_most_wanted, parent, false);
            image = (ImageView) layout.findViewById(R.id.iv_most_wanted_thumbnail);
            name = (TextView) layout.findViewById(R.id.tv_most_wanted_name);
            reward = (TextView) layout.findViewById(R.id.tv_most_wanted_reward);
            city = (TextView) layout.findViewById(R.id.tv_most_wanted_city);
            featuredStar = (ImageView) layout.findViewById(R.id.iv_most_wanted_featured_star);
            ViewHolder holder = new ViewHolder(image, name, reward, city, featuredStar);
            layout.setTag(holder);
        } else {
            ViewHolder holder = (ViewHolder) layout.getTag();
            image = holder.image;
            name = holder.name;
            reward = holder.reward;
            city = holder.city;
            featuredStar = holder.featuredStar;
        }

        // The name field shows only the last name.
        name.setText(fugitive.getLastName());
        reward.setText(fugitive.getRewardString());
        city.setText(fugitive.getLastKnownCity());


        // Visibility is set in both branches so a recycled row never keeps the star from an
        // earlier fugitive.
        if (fugitive.isFeatured()) {
            featuredStar.setVisibility(View.VISIBLE);
        } else {
            featuredStar.setVisibility(View.GONE);
        }

        // Every bind starts a new task that loads this fugitive's image into the row's ImageView.
        new FetchFugitiveImageTask(fugitive, image).execute();

        return layout;
    }

    /**
     * Holds the row's views, found once at inflation, so later binds of a recycled row skip
     * findViewById.
     */
    private static class ViewHolder {
        public final ImageView image;
        private final TextView name;
        private final TextView reward;
        private final TextView city;
        public final ImageView featuredStar;

        public ViewHolder(ImageView image, TextView name, TextView reward, TextView city, ImageView starView) {
            this.image = image;
            this.name = name;
            this.reward = reward;
            this.city = city;
            featuredStar = starView;
        }
    }
}
