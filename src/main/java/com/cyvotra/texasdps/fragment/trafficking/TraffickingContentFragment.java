/*
 * Shows human-trafficking content as a column of question buttons, each with a collapsible HTML
 * answer in a WebView below it. setFragmentViewMode stores the content type and display mode as
 * arguments, and onCreateView reads them back, picks the answer font colour and starts the load
 * through HumanTrafficContent.getHumanTrafficContents with this fragment as the IParseLoadComplete
 * callback. onPreLoad shows the progress bar, onLoadComplete only stores the list, and onPostLoad
 * either sorts the list and builds one row per item or, when nothing arrived while online, shows a
 * dialog that closes the activity. Opening one answer closes the others, and a button's selected
 * state is what marks its answer as open.
 */
package com.cyvotra.texasdps.fragment.trafficking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvotra.texasdps.R;
import com.cyvotra.texasdps.TexasDPSApplication;
import com.cyvotra.texasdps.activity.ServicesPortalActivity;
import com.cyvotra.texasdps.model.ETrafficContentType;
import com.cyvotra.texasdps.model.HumanTrafficContent;
import com.cyvotra.texasdps.model.IParseLoadComplete;
import com.cyvotra.texasdps.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraffickingContentFragment extends Fragment implements IParseLoadComplete<List<HumanTrafficContent>> {

    /**
     * Argument keys written by setFragmentViewMode and read back in onCreateView.
     */
    private static final String CONTENT_TYPE = "contentType";
    private static final String IS_ACTIVITY = "isActivity";


    private View mView;
    private ScrollView mScrollView;
    private List<HumanTrafficContent> mHumanTrafficContents;

    private ETrafficContentType mContentType;
    private boolean isActivity;
    /**
     * Opening tag wrapped around every answer's HTML; setFragmentViewMode and onCreateView replace
     * it by mode, and DISPLAY_CONTENT_COLOR_HTML_END_TAG closes it.
     */
    private String mDisplayContentColorHtml = "<font color=\"#ffffff\">";
    private static final String DISPLAY_CONTENT_COLOR_HTML_END_TAG = "</font>";

    /**
     * One inflated row per content item, in display order; null until showData runs, and read by
     * hideAllAnswer and currentSelectedTop.
     */
    private List<View> mViewList;

    private ProgressBar progressBar;
    private LinearLayout container;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_trafficing_button_answer, container, false);
        // Must run before loadContent, because the load callbacks use progressBar and mScrollView.
        initViews();
        // With no arguments, mContentType stays null and the colour keeps whatever
        // setFragmentViewMode last set.
        if (getArguments() != null) {
            mContentType = (ETrafficContentType) getArguments().getSerializable(CONTENT_TYPE);
            isActivity = getArguments().getBoolean(IS_ACTIVITY);
            mDisplayContentColorHtml = isActivity ? "<font color=\"#000000\">" : "<font color=\"#ffffff\">";
        }
        loadContent();

        return mView;
    }

    /**
     * Sets the fragment arguments, so call it before the fragment is added. The font color is
     * black in activity mode, white otherwise; onCreateView sets it again from the arguments, so
     * a fragment the system recreates keeps it.
     */
    public void setFragmentViewMode(ETrafficContentType contentType, boolean isActivity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CONTENT_TYPE, contentType);
        bundle.putBoolean(IS_ACTIVITY, isActivity);
        this.setArguments(bundle);
        mDisplayContentColorHtml = isActivity ? "<font color=\"#000000\">" : "<font color=\"#ffffff\">";
    }


    private void loadContent() {
        HumanTrafficContent.getHumanTrafficContents(this, mContentType);
    }

    private void initViews() {
        progressBar = (ProgressBar) mView.findViewById(R.id.pb_trafficking_overview);
        container = (LinearLayout) mView.findViewById(R.id.ll_trafficking_button_answer_container);
        mScrollView = (ScrollView) mView.findViewById(R.id.sv_trafficking_button_answer_container);
    }

    private void showProgressBar() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.mScrollView.setVisibility(View.GONE);
    }

    private void hideProgressBar() {
        this.progressBar.setVisibility(View.GONE);
        this.mScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPreLoad() {
        showProgressBar();
    }

    @Override
    public void onLoadComplete(List<HumanTrafficContent> value) {
        // Only stored here; rendering waits for onPostLoad, and a null value sends onPostLoad down
        // the unavailable-dialog branch.
        mHumanTrafficContents = value;
    }

    @Override
    public void onError(Exception e) {
        // Only logged; the stored list is left as it was.
        e.printStackTrace();
    }

    @Override
    public void onPostLoad() {
        hideProgressBar();
        if (mHumanTrafficContents != null) {
            // Orders the items by HumanTrafficContent's own natural ordering before the rows are
            // built.
            Collections.sort(mHumanTrafficContents);
            showData();
            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        } else if (getActivity() != null && NetworkUtil.isOnline()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            alertDialogBuilder.setTitle(getString(R.string.human_trafficking_unavailable_title));
            alertDialogBuilder.setMessage(getString(R.string.human_trafficking_unavailable_content));

            alertDialogBuilder.setNegativeButton(getString(R.string.human_trafficking_unavailable_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closes the host activity because there is nothing to show.
                            getActivity().finish();
                        }
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private int getTextColor() {
        return isActivity ? R.color.offender_details_headshot_indicator_stroke : R.color.contact_list_background;
    }

    private void showData() {
        mViewList = new ArrayList<>();
        // Each row is appended to the container and to mViewList in the same sorted order.
        for (HumanTrafficContent content : mHumanTrafficContents) {
            LayoutInflater inflater = (LayoutInflater) TexasDPSApplication.applicationContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.view_human_trafficking_button_answer, null);
            final Button btn = (Button) view.findViewById(R.id.bt_trafficking_question);
            WebView answerView = (WebView) view.findViewById(R.id.wv_trafficking_answer);

            btn.setText(content.getTitle());
            btn.setContentDescription(content.getTitle());
            // Removes line breaks, then whitespace between tags; for example "<p>a</p>\n
            // <p>b</p>" becomes "<p>a</p>  <p>b</p>" and then "<p>a</p><p>b</p>".
            String inputContent = content.getContent().replaceAll("\\n*", "");
            inputContent = inputContent.replaceAll(">\\s*<", "><");
            // Wraps the answer in the mode's font tag so its text takes that colour.
            byte[] byteData = (mDisplayContentColorHtml + inputContent + DISPLAY_CONTENT_COLOR_HTML_END_TAG).getBytes();
            // The page is passed as base64, so characters such as the '#' in the colour need no
            // URL escaping in loadData.
            String finalContent = Base64.encodeToString(byteData, Base64.NO_PADDING);
            answerView.loadData(finalContent, "text/html", "base64");
            // Transparent, so the row's background shows through behind the coloured text.
            answerView.setBackgroundColor(Color.TRANSPARENT);
            answerView.setFocusable(true);
            answerView.setFocusableInTouchMode(true);

            // The tag links the button to its own answer; changeAnswerState reads it back.
            btn.setTag(answerView);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeAnswerState(btn);
                }
            });
            container.addView(view);
            mViewList.add(view);
        }

        FragmentActivity activity = getActivity();
        // Exact class match, so subclasses of ServicesPortalActivity are not asked to scroll to
        // this content.
        if (activity != null && activity.getClass() == ServicesPortalActivity.class) {
            ServicesPortalActivity servicesPortalActivity = (ServicesPortalActivity) activity;
            servicesPortalActivity.scrollToDisplayHTContent();
        }
    }

    /**
     * Returns the top of the row whose button is selected, measured within its parent; 0 when no
     * row is selected or the rows are not built yet, which is also the value for the first row.
     */
    public int currentSelectedTop() {
        if (mViewList != null) {
            for (View view : mViewList) {
                Button button = view.findViewById(R.id.bt_trafficking_question);
                if (button.isSelected()) {
                    return view.getTop();
                }
            }
        }
        return 0;
    }


    /**
     * Toggles one answer: a selected button closes every answer, and any other button closes all
     * the answers and then opens its own.
     */
    private void changeAnswerState(Button button) {
        if (button.getTag() != null) {
            WebView answerView = (WebView) button.getTag();
            if (button.isSelected()) {
                hideAllAnswer();
            }else {
                hideAllAnswer();
                button.setSelected(true);
                answerView.setVisibility(View.VISIBLE);

                // Moves focus into the opened answer.
                answerView.requestFocus();
            }
        }
    }

    /**
     * Expects mViewList to be filled; it is only reached from buttons that showData created.
     */
    private void hideAllAnswer() {
        for (View view : mViewList) {
            view.findViewById(R.id.wv_trafficking_answer).setVisibility(View.GONE);
            view.findViewById(R.id.bt_trafficking_question).setSelected(false);
        }
    }
}
