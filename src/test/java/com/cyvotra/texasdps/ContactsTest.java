package com.cyvotra.texasdps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the contacts with a Texas address fill the address search and the place search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @After
    public void tearDown() {
        Screens.resetProcessState();
    }

    /** Taps the contacts button and waits for the dialog to finish loading; returns its view. */
    private static View openContacts(Activity portal) {
        portal.findViewById(R.id.ib_sor_search_contacts).performClick();
        DialogFragment[] dialog = new DialogFragment[1];
        Screens.idleUntil(() -> (dialog[0] = (DialogFragment) ((FragmentActivity) portal).getSupportFragmentManager()
                .findFragmentByTag("dialog")) != null && dialog[0].getView() != null
                && dialog[0].getView().findViewById(R.id.rl_contacts_list_loading_container).getVisibility() == View.GONE, 5000);
        return dialog[0].getView();
    }

    @Test
    public void pickedTexasContactFillsTheAddressSearch() {
        ContactsStandIn.register("contacts.json");
        Activity portal = AddressSearchTest.addressSearch();
        View dialog = openContacts(portal);
        ListView list = dialog.findViewById(R.id.contacts_list);
        assertEquals(2, list.getCount());
        String text = Screens.visibleText(dialog);
        assertTrue(text, text.contains("Ann Lee") && text.contains("Bob Ortiz") && !text.contains("Cara Moss"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("1500 Congress Ave, Austin, TX 78701", AddressSearchTest.field(portal).getText().toString());
    }

    @Test
    public void pickedContactFillsCityAndZipOfThePlaceSearch() {
        ContactsStandIn.register("contacts.json");
        Activity portal = SorSearchTest.nameSearch();
        ListView list = openContacts(portal).findViewById(R.id.contacts_list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("Houston", ((EditText) portal.findViewById(R.id.et_sor_search_city)).getText().toString());
        assertEquals("77006", ((EditText) portal.findViewById(R.id.et_sor_search_zip)).getText().toString());
        assertEquals(View.GONE, portal.findViewById(R.id.layout_sor_search_first_name).getVisibility());
    }

    @Test
    public void noTexasContactSaysSo() {
        ContactsStandIn.register("contacts-outside-texas.json");
        View dialog = openContacts(AddressSearchTest.addressSearch());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_contacts_list_none).getVisibility());
        assertFalse(Screens.visibleText(dialog).contains("Cara"));
    }
}
