/*
 * Feeds a swipeable pager of offender cards from a private copy of the list passed to setListData.
 * getItem builds one DetailsFragment per page, giving it both the adapter's list and that page's
 * individual in its arguments. setPrimaryItem keeps only the displayed offender selected. Tapping
 * a card opens OffenderDetailsActivity with the offender's DpsId when one is present.
 */
package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.activity.OffenderDetailsActivity;
import com.cyvotra.texasdps.model.MapIndividual;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Sexual Offender Pager Adapter to be able to swipe through Sexual Offenders instead of having a normal list
 */
public class NearbySexOffenderPagerAdapter extends FragmentStatePagerAdapter {
	/**
     * Tag for log messages.
     */
    static final String TAG = "TexasDPS";
    
    /**
     * Copy made in setListData, so later changes to the caller's list do not reach the pager; null
     * until then, which getCount reports as zero pages.
     */
    private ArrayList<MapIndividual> mArray;
    private Context mContext;
    
    
	  /**
	  * We pass the FragmentManager to the super constructor.
	  */
	 public NearbySexOffenderPagerAdapter(Context context, FragmentManager fm) {
		 super(fm);
		 this.mContext = context;

	 }

	 public void setListData(List<MapIndividual> array) {
		 mArray = new ArrayList<MapIndividual>(array);
		 this.notifyDataSetChanged();
	 }

	 public ArrayList<MapIndividual> getListData() {
		 return mArray;
	 }

	 /**
	  * Linear search for the first index whose DpsId equals dpsId, e.g. a match in the third entry
	  * gives 2; returns -1 for a null id, no data or no match.
	  */
	 public int indexOfOffenderWithId(String dpsId) {
		 if (dpsId != null && mArray != null) {
			 boolean found = false;
			 int counter=0;
			 for (MapIndividual offender : mArray) {
				 if (dpsId.equals(offender.getDpsId())) {
					 found = true;
					 break;
				 }
				 counter++;
			 }

			 if (found)
				 return counter;
		 }
		 return -1;
	 }

	 @Override
  public int getCount() {
	  if (mArray == null)
		  return 0;
	  else
		  return mArray.size();
  }
  
  @Override
  public Fragment getItem(int position) {
	  // Positions past the end get no fragment.
	  if (position >= mArray.size())
		  return null;

	  DetailsFragment details = new DetailsFragment();
	  Bundle args = new Bundle();
	  args.putInt("position", position);
	  // The fragment shares the adapter's list by reference, set before onCreateView. A fragment
	  // the system recreates has no list and shows the offender kept in its arguments.
	  args.putSerializable("individual", mArray.get(position));
	  details.mArray = mArray;
	  details.setArguments(args);
	  return details;
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      // Only the offender for the page being shown stays selected, not the neighbours the pager
      // builds ahead.
      for (MapIndividual offender : mArray) {
          offender.select(false);
      }
      mArray.get(position).select(true);
  }
  
  /**
   * One pager page, showing a single offender card built from the list-item layout.
   */
  public static class DetailsFragment extends Fragment {
	  /**
	   * Index into mArray, read from the arguments in onCreate; it defaults to 1 when there are no
	   * arguments.
	   */
	  int mPosition;
	  /**
	   * One client shared by every DetailsFragment through the static field.
	   */
	  static AsyncHttpClient mHttpClient = new AsyncHttpClient();
	  public List<MapIndividual> mArray;


	  public DetailsFragment() {
		  
	  }
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      mPosition = getArguments() != null ? getArguments().getInt("position") : 1;
	  }

	  @Override 
	  public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		  
		  // Prefers the shared list so the card reflects details loaded after the page was built;
		  // otherwise falls back to the serialized copy.
		  MapIndividual individual = mArray != null ? mArray.get(mPosition) : (MapIndividual) getArguments().getSerializable("individual");
		  View view = inflater.inflate(R.layout.listitem_sex_offender, container, false);
		  
		  if (view == null)
			  return null;
		  
		  fillView(view, individual);

          // The whole card is the tap target; with no DpsId a tap does nothing.
          view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  if (individual.getDpsId() != null) {
                      Intent myIntent = new Intent(getActivity(), OffenderDetailsActivity.class);
                      myIntent.putExtra("offenderID", individual.getDpsId());
                      startActivity(myIntent);
                  }
              }
          });
		  
		  if (!individual.hasDetailsLoaded()) {
			  fillView(view, individual);
		  }
		  
		  return view;
	  }

	  private void fillView(View view, MapIndividual individual) {
		  final TextView name, risk, address;

		  name = (TextView) view.findViewById(R.id.text_name);
		  name.setText(individual.getName());

          // Clean up the text
		  risk = (TextView) view.findViewById(R.id.text_risk);
		  // The risk text is normalized to capitalized words, e.g. "CIVIL COMMITMENT" becomes
		  // "Civil Commitment", which is the form the color checks below compare against; any
		  // other value keeps the layout's color.
		  String cleanedText = WordUtils.capitalizeFully(individual.getRiskDescription());

		  risk.setText(cleanedText);

          // Set the color for the text
          if (cleanedText.equals("Low"))
		    risk.setTextColor(TexasDPSApplication.applicationContext.getResources().getColor(R.color.risk_low));

          else if (cleanedText.equals("Medium"))
		    risk.setTextColor(TexasDPSApplication.applicationContext.getResources().getColor(R.color.risk_medium));

          else if (cleanedText.equals("High"))
            risk.setTextColor(TexasDPSApplication.applicationContext.getResources().getColor(R.color.risk_high));

          else if (cleanedText.equals("Unknown"))
            risk.setTextColor(TexasDPSApplication.applicationContext.getResources().getColor(R.color.risk_unknown));

          else if (cleanedText.equals("None"))
            risk.setTextColor(TexasDPSApplication.applicationContext.getResources().getColor(R.color.risk_none));

          else if (cleanedText.equals("Civil Commitment"))
            risk.setTextColor(TexasDPSApplication.applicationContext.getResources().getColor(R.color.risk_civil_commitment));

          address = (TextView) view.findViewById(R.id.text_address);
		  address.setText(individual.getAddress());
		  // Offender Image exists
		  if (individual.getImageUrl() != null && individual.getImageUrl().length() > 0) {
			  // Reached only when an image URL exists; otherwise the layout's own image stays.
			  final ImageView iv = (ImageView)view.findViewById(R.id.iv_featured_fugitive_image);
		      Picasso.with(getActivity()).load(individual.getImageUrl()).into(iv);
		  }
	  }
  }

}
