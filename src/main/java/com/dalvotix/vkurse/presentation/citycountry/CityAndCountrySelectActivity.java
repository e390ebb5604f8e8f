/*
 * Lets the user pick a country from a spinner and then a city from an auto-complete field, saving
 * each choice through the presenter and returning RESULT_OK when Next is pressed with a city
 * chosen. onCreate builds the presenter, then setUpViews wires the listeners and asks for
 * countries; showCountries fills the spinner, and each country selection clears the city field and
 * loads cities. Typed text is debounced and sent to presenter.searchCities, whose results come
 * back through showCities. A connectivity receiver, registered from onStart until onStop, retries
 * a load that failed while offline.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class CityAndCountrySelectActivity extends AppCompatActivity
        implements CityAndCountrySelectContract.CityCountryView {

    /**
     * TimeUnit.MILLISECONDS.toMillis(500) is plain 500 ms, the length of the city field's fade-in.
     */
    public static final long animationDurationMs = TimeUnit.MILLISECONDS.toMillis(500);

    @BindView(R.id.country_spinner) Spinner countrySpinner;
    @BindView(R.id.city_text) AutoCompleteTextView cityTextView;
    @BindView(R.id.next_btn) Button nextButton;

    private CityAndCountrySelectContract.CityCountryPresenter presenter;
    private List<City> cities;
    private List<Country> countries;

    private InternetReceiver internetReceiver;

    /**
     * True only while the field holds a city picked from the dropdown; any later edit resets it,
     * and onNextClick requires it.
     */
    private boolean citySelected;
    /**
     * Last text seen by the watcher, so the same text is never emitted twice in a row.
     */
    private String lastQuery;
    /**
     * Set by showError when a load fails without network; retryLoad acts only while it is true.
     */
    private boolean pendingReload;

    private AdapterView.OnItemSelectedListener countrySelectedListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the countries list last passed to showCountries, which also
                    // backs the spinner's adapter.
                    presenter.selectCountry(countries.get(position));
                    citySelected = false;
                    // Clearing the text also runs the watcher, which queues an empty search if the
                    // previous query was not empty.
                    cityTextView.setText("");
                    cityTextView.setVisibility(View.VISIBLE);
                    // Starts fully transparent and fades to opaque over animationDurationMs.
                    cityTextView.setAlpha(0f);
                    cityTextView.animate()
                            .alpha(1f)
                            .setDuration(animationDurationMs)
                            .start();
                    presenter.loadCities();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {}
            };

    private AdapterView.OnItemClickListener cityClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes this.cities, the list last given to showCities and wrapped
                    // by the current CityAdapter.
                    presenter.selectCity(cities.get(position));
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(cityTextView.getWindowToken(), 0);
                    // Set last, after the dropdown has written the name into the field, so the
                    // watcher's reset of the flag does not undo this pick.
                    citySelected = true;
                }
            };

    public static void startForResult(Activity parent, int requestCode) {
        parent.startActivityForResult(new Intent(parent, CityAndCountrySelectActivity.class),
                requestCode);
    }

    private void setUpViews() {
        // Resets selection and query state before wiring, since retryLoad can run this method
        // again.
        citySelected = false;
        pendingReload = false;
        lastQuery = "";

        // Wraps a text watcher in an Observable: each new text of at most 15 characters is
        // emitted, and debounce(1000 ms) passes on only the last one after typing pauses for a
        // second. Typing "M", "Mo", "Mos" quickly yields a single searchCities("Mos").
        Observable.create((Observable.OnSubscribe<String>) subscriber ->
                cityTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.d("CityCountryActivity", "onTextChanged: " + s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // After unsubscription the watcher stays attached but stops emitting and
                        // stops resetting the selection.
                        if (subscriber.isUnsubscribed()) return;
                        // An edit after a pick means the saved city no longer matches the text, so
                        // it is cleared through selectCity(null).
                        if (citySelected) {
                            citySelected = false;
                            presenter.selectCity(null);
                        }
                        if (!lastQuery.equals(s.toString())) {
                            lastQuery = s.toString();
                            // Queries longer than 15 characters are not searched
                            if (lastQuery.length() <= 15) {
                                subscriber.onNext(s.toString());
                            }
                        }
                        Log.d("CityCountryActivity", "afterTextChanged: " + s.toString());
                    }
                }))
                .debounce(1000, TimeUnit.MILLISECONDS)
                .doOnError(Throwable::printStackTrace)
                .subscribe(presenter::searchCities);
        countrySpinner.setOnItemSelectedListener(countrySelectedListener);
        // Tapping the field reopens the suggestions without new input.
        cityTextView.setOnClickListener(view -> cityTextView.showDropDown());
        cityTextView.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Next action acts like the button when the field has text; returning
            // false otherwise lets the default action run.
            if (actionId == EditorInfo.IME_ACTION_NEXT && !v.getText().toString().isEmpty()) {
                onNextClick();
                return true;
            }
            Log.d("CityCountryActivity", "call: setOnEditorActionListener");
            return false;
        });
        cityTextView.setOnItemClickListener(cityClickListener);
        // Starts empty so the city click listener has a list before showCities first runs.
        cities = new ArrayList<>();
        presenter.loadCountries();
    }

    private void retryLoad() {
        // Runs only after showError flagged a failure: if countries never arrived it repeats the
        // whole setup, otherwise it reloads cities.
        if (pendingReload) {
            pendingReload = false;
            presenter.start();
            if (countries == null) setUpViews();
            else presenter.loadCities();
        }
    }

    @Override
    public void showLoadingError(String msg) {
        Log.d("CityCountryActivity", "loadingError: " + msg);
    }

    @Override
    public void showError(Throwable e) {
        // Only offline failures are handled here: a toast, cancelling running requests and setting
        // pendingReload so the next connectivity broadcast retries. Errors while online are only
        // printed.
        if (!presenter.isActive()) {
            Toast.makeText(this, R.string.connection_error, Toast.LENGTH_SHORT).show();
            presenter.stop();
            pendingReload = true;
        }
        e.printStackTrace();
    }

    @Override
    public void showCountries(List<Country> countries) {
        Log.d("CityCountryActivity", "showCountries: " + countries.size());
        CountryAdapter countryAdapter = new CountryAdapter(countries);
        countrySpinner.setAdapter(countryAdapter);
        this.countries = countries;
        // Preselects the stored country; the spinner reports it to countrySelectedListener, which
        // saves it and loads its cities.
        Country country = presenter.getSavedCountry();
        if (country != null) {
            countrySpinner.setSelection(this.countries.indexOf(country));
        }
    }

    @Override
    public void showCities(List<City> cities) {
        Log.d("CityCountryActivity", "showMainCities: " + cities.size());
        this.cities = cities;
        // A new adapter per result list, so the dropdown filters the latest results.
        CityAdapter cityAdapter = new CityAdapter(this, cities);
        cityTextView.setAdapter(cityAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_country);
        getWindow().setWindowAnimations(R.style.CityCountryActivityAnimation);
        ButterKnife.bind(this);
        // The presenter must exist before setUpViews, whose listeners and subscription call it.
        presenter = new CityAndCountrySelectPresenter(this, this);
        presenter.start();
        setUpViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's running requests so their results don't reach this activity
        // after destruction.
        presenter.stop();
        Log.d("CityCountryActivity", "onDestroy");
    }

    @OnClick(R.id.next_btn) void onNextClick() {
        int msg = R.string.need_select_city;
        // Finishing needs both a picked city and network: without a city the toast asks for one,
        // without network it reports a connection error. The result carries only key_success=true,
        // as the choices were already saved through the presenter.
        if (citySelected) {
            if (presenter.isActive()) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("key_success", true);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                Log.d("CityCountryActivity", "onNextClick: start main");
                return;
            } else msg = R.string.connection_error;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so retries only happen while the
        // activity is started.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        internetReceiver = new InternetReceiver();
        registerReceiver(internetReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(internetReceiver);
    }

    class InternetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored; when the network is back it retries, which does nothing
            // unless pendingReload is set.
            if (!action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) return;
            if (presenter.isActive()) {
                Log.d("CityCountryActivity", "onReceive: has internet");
                retryLoad();
            } else {
                Log.d("CityCountryActivity", "onReceive: no internet");
            }
        }
    }
}
