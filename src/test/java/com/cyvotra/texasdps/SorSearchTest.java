package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotra.texasdps.activity.SexOffenderSearchResultsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: sex-offender search by name and by city / county / zip, save the search. */
@RunWith(RobolectricTestRunner.class)
public class SorSearchTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    @Test
    public void nameSearchListsTheRegistryMatches() {
        Activity portal = Screens.portal();
        portal.findViewById(R.id.sex_offender_name_button).performClick();
        Screens.idleUntil(() -> portal.findViewById(R.id.et_sor_search_first_name) != null, 2000);
        ((EditText) portal.findViewById(R.id.et_sor_search_first_name)).setText("Jo");
        ((EditText) portal.findViewById(R.id.et_sor_search_last_name)).setText("Turner");
        portal.findViewById(R.id.button_sor_search_go).performClick();
        Intent next = Screens.nextStarted(portal, 2000);
        assertEquals(SexOffenderSearchResultsActivity.class.getName(), next.getComponent().getClassName());

        Activity results = Screens.start(next);
        ListView list = results.findViewById(R.id.listView);
        assertTrue(Screens.idleUntil(() -> list.getCount() > 0, 10000));
        String text = Screens.visibleText(list);
        assertTrue(text, text.contains("TURNER, JOSE") && text.contains("502 WESTHEIMER RD"));
    }
}
