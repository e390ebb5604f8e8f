/*
 * Hosts the map screen and its settings drawer. onCreate binds the views, creates both presenters
 * and calls checkSession, which runs a fixed gate in order: a connectivity check through isActive,
 * then a login check that may start LoginActivity (request 100), then a city check that may start
 * CityAndCountrySelectActivity (request 101), and finally showMap. The settings presenter calls
 * back through the SettingsView methods to fill the user header, the country spinner and the city
 * suggestions and to confirm saves. selectedCountry and selectedCity hold the last saved choices,
 * and the drawer falls back to them when a change is not saved.
 */
package com.dalvotix.vkurse.presentation.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.MapRepository;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.presentation.about.AboutActivity;
import com.dalvotix.vkurse.presentation.citycountry.CityAdapter;
import com.dalvotix.vkurse.presentation.citycountry.CityAndCountrySelectActivity;
import com.dalvotix.vkurse.presentation.citycountry.CountryAdapter;
import com.dalvotix.vkurse.presentation.login.LoginActivity;
import com.dalvotix.vkurse.presentation.map.MapPresenter;
import com.dalvotix.vkurse.presentation.map.MapboxFragment;
import com.dalvotix.vkurse.presentation.settings.SettingsContract;
import com.dalvotix.vkurse.presentation.settings.SettingsPresenter;
import com.dalvotix.vkurse.util.DialogHelper;
import com.dalvotix.vkurse.util.Interactor;
import com.dalvotix.vkurse.util.VkSharingHelper;
import com.squareup.picasso.Picasso;
import com.vk.sdk.VKSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class MainActivity extends AppCompatActivity implements SettingsContract.SettingsView {
    /**
     * Both values are in milliseconds: 500 for the fade-in of the city field and 2000 for the
     * double-back exit window.
     */
    private static final long fadeDuration = TimeUnit.MILLISECONDS.toMillis(500);
    private static final long backPressInterval = TimeUnit.SECONDS.toMillis(2);

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.user_photo) ImageView photoImageView;
    @BindView(R.id.user_name) TextView nameTextView;
    @BindView(R.id.country_spinner) Spinner countrySpinner;
    @BindView(R.id.city_text) AutoCompleteTextView cityTextView;
    @BindView(R.id.tool_bar) Toolbar toolbar;
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;

    private ActionBar actionBar;

    private MainContract.MainPresenter mainPresenter;
    private SettingsContract.SettingsPresenter settingsPresenter;
    private List<City> cities;
    private List<Country> countries;
    private Country selectedCountry;
    private City selectedCity;
    private UserModel user;
    /**
     * A new receiver is created in onStart and unregistered in onStop, so one exists only while
     * the activity is started.
     */
    private InternetReceiver internetReceiver;
    /**
     * Set to true by a first back press and cleared again after backPressInterval; a second press
     * while it is true finishes the activity.
     */
    private boolean exitPending;

    /**
     * On a connectivity change, it reloads the map fragment in fragment_frame when isActive is
     * true and a fragment is present. When isActive is false it only logs.
     */
    class InternetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (mainPresenter.isActive()) {
                    Log.d("MainActivity", "onReceive: has internet");
                    MapboxFragment mapboxFragment = (MapboxFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
                    if (mapboxFragment != null) mapboxFragment.reload();
                } else {
                    Log.d("MainActivity", "onReceive: no internet");
                }
            }
        }
    }

    /**
     * The login gate starts only when isActive is true. Otherwise the connection-error dialog
     * allows one retry, and if the check fails again the activity finishes.
     */
    private void checkSession() {
        if (mainPresenter.isActive()) {
            requireLogin();
        } else {
            DialogHelper.showConnectionError(this, (dialog, which) -> {
                if (mainPresenter.isActive()) {
                    requireLogin();
                } else {
                    finish();
                }
            });
        }
    }

    /**
     * Holds the last text the city watcher saw, so callbacks where the text is unchanged (such as
     * setText with the same name) emit nothing.
     */
    private String lastQuery;
    /**
     * Called from showMap. It loads the user and the countries and fills the city field from the
     * saved city, or runs the city check again when none is saved. It then connects the search
     * stream, the spinner, the suggestion list and the drawer listener.
     */
    private void setupViews() {
        settingsPresenter.loadUserInfo();
        settingsPresenter.loadCountries();

        selectedCity = settingsPresenter.getSavedCity();
        if (selectedCity != null) {
            cityTextView.setText(selectedCity.getName());
        } else {
            ensureCitySelected();
        }

        lastQuery = "";
        //настройка проверки "слов" при вводе
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(final Subscriber<? super String> subscriber) {
                cityTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Once the subscriber is gone, the watcher stays attached but stops
                        // emitting.
                        if (subscriber.isUnsubscribed()) return;
                        if (!lastQuery.equals(s.toString())) {
                            lastQuery = s.toString();

                            if (lastQuery.length() <= 15)
                                subscriber.onNext(s.toString());
                        }
                    }

                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
                });
            }
        }).debounce(1000, TimeUnit.MILLISECONDS)
                .doOnError(Throwable::printStackTrace)
                .subscribe(text -> {
                            // A search runs only while isActive is true, and a query dropped here
                            // is not retried.
                            if (settingsPresenter.isActive()) {
                                settingsPresenter.searchCities(text);
                            }
                });

        countrySpinner.setOnItemSelectedListener(countrySelectedListener);
        cityTextView.setOnItemClickListener(cityClickListener);
        cityTextView.setDropDownAnchor(R.id.city_text);

        // The list starts empty so the field has an adapter before showCities or showSearchResults
        // replaces it.
        cities = new ArrayList<>();
        cityTextView.setAdapter(new CityAdapter(this, cities));

        drawerLayout.addDrawerListener(drawerListener);
    }

    /**
     * The spinner also calls this after a setSelection made in code, as showCountries does.
     * Comparing the choice with selectedCountry stops that call from saving the same country
     * again. selectedCountry changes only in showCountries and showSaved, so when the retry fails
     * the spinner is put back on the last saved country.
     */
    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Country selected = countries.get(position);
            if (!selected.equals(selectedCountry)) {
                if (settingsPresenter.isActive())
                    settingsPresenter.saveCountry(selected);
                else {
                    DialogHelper.showConnectionError(MainActivity.this, (dialog, which) -> {
                        if (settingsPresenter.isActive()) {
                            settingsPresenter.saveCountry(selected);
                        } else {
                            countrySpinner.setSelection(countries.indexOf(selectedCountry));
                        }
                    });
                }
            }
        }

        @Override public void onNothingSelected(AdapterView<?> parent) { }
    };

    /**
     * cities is reassigned together with each new adapter, so position is read against the list
     * that was shown. When the retry fails, the text goes back to the saved city's name.
     */
    private AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            City city = cities.get(position);
            if (!city.equals(selectedCity)) {
                if (settingsPresenter.isActive())
                    settingsPresenter.saveCity(city);
                else {
                    DialogHelper.showConnectionError(MainActivity.this, (dialog, which) -> {
                        if (settingsPresenter.isActive()) {
                            settingsPresenter.saveCity(city);
                        } else {
                            cityTextView.setText(selectedCity.getName());
                        }
                    });
                }
            }
        }
    };

    /**
     * When the presenter reports no login, any open VK SDK session is ended before LoginActivity
     * starts with request 100. Its reply is handled in onActivityResult.
     */
    private void requireLogin() {
        if (!mainPresenter.isLoggedIn()) {
            if (VKSdk.isLoggedIn()) VKSdk.logout();
            startActivityForResult(new Intent(this, LoginActivity.class), 100);
        } else {
            ensureCitySelected();
        }
    }

    /**
     * Request 101 returns through onActivityResult, which calls showMap on success.
     */
    private void ensureCitySelected() {
        if (!mainPresenter.isCitySelected()) {
            CityAndCountrySelectActivity.startForResult(this, 101);
        } else {
            showMap();
        }
    }

    /**
     * When the drawer opens and isActive is true, it retries the loads whose results are still
     * missing (countries or user). Opening and closing both put the saved city name back in the
     * field, dropping any typing that was not saved.
     */
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override public void onDrawerStateChanged(int newState) { }

        @Override public void onDrawerOpened(View drawerView) {
            if(mainPresenter.isActive()) {
                if(countries == null) settingsPresenter.loadCountries();
                if (user == null) settingsPresenter.loadUserInfo();
            }
            restoreCityText();
        }

        @Override public void onDrawerSlide(View drawerView, float slideOffset) { }

        @Override public void onDrawerClosed(View drawerView) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(cityTextView.getWindowToken(), 0);

            restoreCityText();
        }
    };

    /**
     * Does nothing while no city has been saved.
     */
    private void restoreCityText() {
        //если текст города отличается от выбранного города
        if (selectedCity != null && !cityTextView.getText().toString().equals(selectedCity.getName())) {
            cityTextView.setText(selectedCity.getName());
        }
    }

    /**
     * updateActionBarTitle runs first and throws when no city is saved, so this must only follow a
     * passed city check. Each call creates a new MapPresenter and MapRepository.
     */
    private void showMap() {
        updateActionBarTitle();
        setupViews();
        MapboxFragment fragment = MapboxFragment.newInstance();
        fragment.setPresenter(new MapPresenter(fragment, new MapRepository()));
        Interactor.replaceFragment(getSupportFragmentManager(), fragment, R.id.fragment_frame);
    }

    /**
     * The exception is thrown only when an action bar exists; without one, a missing city goes
     * unnoticed here.
     */
    private void updateActionBarTitle() {
        if (actionBar != null) {
            City city = settingsPresenter.getSavedCity();
            if (city == null) {
                throw new IllegalArgumentException("City is not chosen");
            }
            actionBar.setTitle(city.getName());
        }
    }

    /**
     * Used on logout to clear the map before checkSession runs the gate again.
     */
    private void removeMapFragment() {
        android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_frame);
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    //region settings callbacks
    @Override public void showUser(UserModel user) {
        // Keeping the user lets the drawer skip reloading it and gives onPhotoClick the profile
        // URL.
        this.user = user;
        nameTextView.setText(user.getName().concat(" ").concat(user.getSurname()));
        Picasso.with(this).load(user.getPhotoUrl()).into(photoImageView);
    }

    public void setMainPresenter(MainContract.MainPresenter mainPresenter) {
        this.mainPresenter = mainPresenter;
    }

    public void setSettingsPresenter(SettingsContract.SettingsPresenter settingsPresenter) {
        this.settingsPresenter = settingsPresenter;
    }

    /**
     * Stops the settings presenter when isActive is false, then only prints the stack trace;
     * nothing is shown to the user.
     */
    @Override public void showError(Throwable throwable) {
        if (!settingsPresenter.isActive()) {
            settingsPresenter.stop();
        }
        throwable.printStackTrace();
    }

    /**
     * When a saved country exists, the spinner moves to it (countrySelectedListener fires but
     * saves nothing) and its cities are loaded. Without one, the city check runs again.
     */
    @Override public void showCountries(List<Country> countriesList) {
        CountryAdapter adapter = new CountryAdapter(countriesList);
        countrySpinner.setAdapter(adapter);
        this.countries = countriesList;

        selectedCountry = settingsPresenter.getSavedCountry();

        if(selectedCountry != null) {
            countrySpinner.setSelection(countries.indexOf(selectedCountry));
            settingsPresenter.loadCities();
        }  else {
            ensureCitySelected();
        }
    }

    @Override public void showCities(List<City> cityList) {
        this.cities = cityList;
        CityAdapter adapter = new CityAdapter(this, cityList);
        cityTextView.setAdapter(adapter);
    }

    /**
     * Action 1 rereads the saved city, closes the drawer and the keyboard, resets the map and
     * updates the title. Action 0 rereads the saved country, fades in an empty city field over
     * fadeDuration and loads that country's cities. The "saved" toast shows for any action while
     * isActive is true; otherwise a connection-error message is shown.
     */
    @Override public void showSaved(int action) {
        if (settingsPresenter.isActive()) {
            switch (action) {
                case 1:
                    settingsPresenter.stop();
                    selectedCity = settingsPresenter.getSavedCity();
                    cityTextView.dismissDropDown();
                    drawerLayout.closeDrawer(GravityCompat.START);

                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(cityTextView.getWindowToken(), 0);

                    ((MapboxFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_frame)).resetMap();
                    updateActionBarTitle();
                    break;
                case 0:
                    selectedCountry = settingsPresenter.getSavedCountry();

                    cityTextView.setVisibility(View.VISIBLE);
                    cityTextView.setText("");
                    cityTextView.setAlpha(0f);
                    cityTextView.animate().alpha(1f).setDuration(fadeDuration).start();

                    settingsPresenter.loadCities();
                    break;
            }
            Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.showMessage(this, R.string.connection_error);
        }
    }

    /**
     * Works like showCities, except that the suggestion list opens only while the drawer is open,
     * so results arriving after it closes do not pop up.
     */
    @Override public void showSearchResults(List<City> cityList) {
        this.cities = cityList;
        CityAdapter adapter = new CityAdapter(this, cityList);
        cityTextView.setAdapter(adapter);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            cityTextView.showDropDown();
        }
    }

    @Override public void showSaveError(int action) {
        DialogHelper.showMessage(this, R.string.error);
    }

    /**
     * After the map is removed, checkSession runs the whole gate again, starting from the
     * connectivity check.
     */
    @Override
    public void onLogoutSuccess() {
        drawerLayout.closeDrawers();
        removeMapFragment();
        Toast.makeText(this, R.string.logout_complete, Toast.LENGTH_SHORT).show();
        checkSession();
    }

    @Override public void onNotLoggedIn() {
        DialogHelper.showMessage(this, R.string.error);
    }
    //endregion

    //region onClick actions
    @OnClick(R.id.logout_view) void onLogout() {
        // Only the positive button logs out; the negative button just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.logout_question)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    settingsPresenter.logout();
                })
                .create()
                .show();
    }

    @OnClick(R.id.user_photo) void onPhotoClick() {
        // Until the user info has loaded there is no page to open.
        if (user == null) return;
        Intent userPage = new Intent(Intent.ACTION_VIEW, Uri.parse(user.getUrl()));
        startActivity(Intent.createChooser(userPage, getString(R.string.open_user)));
    }

    @OnClick(R.id.city_text) void onCityClick() {
        cityTextView.showDropDown();
    }

    @OnClick(R.id.share_view) void onShareClick() {
        VkSharingHelper.share(this);
    }

    @OnClick(R.id.about_view) void onAboutClick() {
        drawerLayout.closeDrawers();
        startActivity(new Intent(this, AboutActivity.class));
    }
    //endregion

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if(resultCode == Activity.RESULT_OK && data != null) {
                   if (data.getBooleanExtra("key_success", false)) {
                       ensureCitySelected();
                       return;
                   }
                }
                break;
            case 101:
                if(resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getBooleanExtra("key_success", false)) {
                        showMap();
                        return;
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode,resultCode,data);
                return;
        }
        finish();
    }

    /**
     * Example: a press at 0 s shows the toast, and a second press at 1.5 s exits. A second press
     * at 2.5 s only shows the toast again, because the delayed task has already reset exitPending.
     */
    @Override public void onBackPressed() {
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            Toast.makeText(this, getString(R.string.click_back_message), Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(() -> exitPending = false, backPressInterval);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().setWindowAnimations(R.style.MainActivityAnimation);
        // This must run before setSupportActionBar, because toolbar is a bound field and is null
        // until then.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
            actionBar.setTitle(null);
        }

        // Both presenters must exist before checkSession, since each step of the gate calls them.
        this.setMainPresenter(new MainPresenter());
        this.setSettingsPresenter(new SettingsPresenter(this));

        checkSession();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mainPresenter.stop();
        settingsPresenter.stop();
    }

    @Override protected void onStart() {
        super.onStart();
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once, and a map already present is reloaded when isActive is true.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        internetReceiver = new InternetReceiver();
        registerReceiver(internetReceiver, intentFilter);
    }

    @Override protected void onStop() {
        super.onStop();
        unregisterReceiver(internetReceiver);
    }
}
