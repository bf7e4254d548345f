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

/**
 * List rows for still-wanted fugitives, built from the listitem_most_wanted layout.
 */
public class StillWantedAdapter  extends BaseFugitiveAdapter {

    public StillWantedAdapter(Context context) {
        super(context, context.getString(R.string.parse_function_still_wanteds));
    }

    @Override
    public View getItemView(Fugitive fugitive, View convertView, ViewGroup parent) {
        View fugitiveView = convertView;

        ImageView image;
        TextView name;
        TextView reward;
        TextView city;
        ImageView featuredStar;
        ViewHolder holder = null;

        if (fugitiveView == null) {
            // Inflate our listitem layout if it doesn't already exist.
            LayoutInflater inflater =
                    (LayoutInflater) TexasDPSApplication.applicationContext.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with the application context, so the row takes the application theme rather
            // than the activity's.
            fugitiveView = inflater.inflate(R.layout.listitem_most_wanted, parent, false);

            image = (ImageView) fugitiveView.findViewById(R.id.iv_most_wanted_thumbnail);
            name = (TextView) fugitiveView.findViewById(R.id.tv_most_wanted_name);
            reward = (TextView) fugitiveView.findViewById(R.id.tv_most_wanted_reward);
            city = (TextView) fugitiveView.findViewById(R.id.tv_most_wanted_city);
            featuredStar = (ImageView) fugitiveView.findViewById(R.id.iv_most_wanted_featured_star);

            // Use the view holder pattern so that we don't have to keep looking up all these
            // view references in subsequent calls. Each holder object now has a reference to
            // every view we need to worry about later.
            holder = new ViewHolder(image, name, reward, city, featuredStar);
            // The else branch casts this tag back, so only views returned by this method may come
            // back as convertView.
            fugitiveView.setTag(holder);
        } else {
            // Since we are using recycled views, we don't have to search for all of the views
            // in our layout resource but we can get them from our view holder.
            holder = (ViewHolder) fugitiveView.getTag();

            image = holder.image;
            name = holder.name;
            reward = holder.reward;
            city = holder.city;
            featuredStar = holder.featuredStar;
        }

        // Every field is set on each call because a recycled row still shows the previous
        // fugitive.
        name.setText(fugitive.getLastName());
        reward.setText(fugitive.getRewardString());
        city.setText(fugitive.getLastKnownCity());

        // Both branches are needed; a recycled row may still have the star shown or hidden.
        if (fugitive.isFeatured()) {
            featuredStar.setVisibility(View.VISIBLE);
        } else {
            featuredStar.setVisibility(View.GONE);
        }

        // A new fetch starts on every bind, including rows scrolled back into view.
        new FetchFugitiveImageTask(fugitive, image).execute();

        return fugitiveView;
    }

    /**
     * Holds the five child views found once per inflated row.
     */
    private static class ViewHolder {
        private final TextView name;
        private final TextView reward;
        private final TextView city;
        public final ImageView image;
        public final ImageView featuredStar;

        public ViewHolder(ImageView image, TextView name, TextView reward, TextView city, ImageView star) {
            this.image = image;
            this.name = name;
            this.reward = reward;
            this.city = city;
            this.featuredStar = star;
        }
    }
}
