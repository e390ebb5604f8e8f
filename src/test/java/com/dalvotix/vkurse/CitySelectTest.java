/*
 * Walks the first-run path. A user with a token and a country but no city starts MainActivity,
 * whose next started intent is launched by hand as the selection screen. The test then loads
 * countries and cities from the fake server and switches country. It types a filter, checks that
 * Next refuses text that was not picked, and picks the one suggestion. It then hands the result
 * back so MainActivity shows the map and starts nothing more.
 */
package com.dalvotix.vkurse;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.presentation.citycountry.CityAndCountrySelectActivity;
import com.dalvotix.vkurse.presentation.main.MainActivity;
import com.dalvotix.vkurse.presentation.map.MapboxFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CitySelectTest extends ScreenTestCase {

    @Test
    public void choosingCountryAndCityOpensTheMap() {
        preferences().saveAccessToken("token-anna");
        // A country but no city is saved, so MainActivity is expected to start the selection
        // screen.
        preferences().saveCountry(new Country(2, "Беларусь"));
        MainActivity main = start(MainActivity.class, null);
        Intent toSelect = shadowOf(main).getNextStartedActivity();
        // Robolectric records started intents without launching them, so the screen is started
        // here from the recorded intent.
        CityAndCountrySelectActivity select = start(CityAndCountrySelectActivity.class, toSelect);
        Spinner countries = (Spinner) select.findViewById(R.id.country_spinner);
        AutoCompleteTextView city = (AutoCompleteTextView) select.findViewById(R.id.city_text);

        // Минск coming first shows the city list followed the saved country 2.
        waitFor(() -> city.getAdapter() != null && firstCity(city).equals("Минск"));
        assertEquals(3, countries.getCount());
        // Of the three countries, position 1 is the saved Беларусь, id 2.
        assertEquals(1, countries.getSelectedItemPosition());
        countries.setSelection(0);
        // Choosing position 0 reloads the cities: country 1 has four.
        waitFor(() -> city.getAdapter().getCount() == 4);
        // The choice is saved as soon as the spinner changes, before any city is picked.
        assertEquals(new Country(1, ""), preferences().getSavedCountry());

        city.setText("Мыт");
        // Typing Мыт narrows the suggestions to one; the count is polled because filtering
        // completes later.
        waitFor(() -> city.getAdapter().getCount() == 1);
        click(select.findViewById(R.id.next_btn));
        // Typed text alone is not a choice, so Next shows a toast and leaves the screen open.
        assertTrue(ShadowToast.showedToast(select.getString(R.string.need_select_city)));
        assertFalse(select.isFinishing());

        click(city);
        // Committing completion 0 selects the only suggestion, which fills the field and saves
        // city 3.
        city.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Мытищи", city.getText().toString());
        assertEquals(new City(3, "", "", ""), preferences().getSavedCity());
        click(select.findViewById(R.id.next_btn));
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(shadowOf(select).getResultIntent().getBooleanExtra("key_success", false));

        // Robolectric does not pass results between activities, so the selection result is
        // delivered to MainActivity by hand.
        shadowOf(main).receiveResult(toSelect, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof MapboxFragment);
        // After the result, nothing else is started, so the selection screen does not come back.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
