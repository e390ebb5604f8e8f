package com.dalvotix.vkurse.util;

import android.support.v4.util.Pair;

import com.dalvotix.vkurse.api.GroupsApi;
import com.dalvotix.vkurse.api.InfoApi;
import com.dalvotix.vkurse.api.UsersApi;
import com.dalvotix.vkurse.api.YandexApi;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.EventWrapper;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.dalvotix.vkurse.data.model.UserModel;
import com.dalvotix.vkurse.data.model.UserModelWrapper;
import com.dalvotix.vkurse.data.model.api.ApiModel;
import com.dalvotix.vkurse.data.model.api.ApiModelArray;
import com.dalvotix.vkurse.data.model.api.ResponseArray;
import com.dalvotix.vkurse.data.model.api.city.City;
import com.dalvotix.vkurse.data.model.api.country.Country;
import com.dalvotix.vkurse.data.model.api.event.JoinResponse.JoinLeaveResponse;
import com.dalvotix.vkurse.data.model.api.friends.member_status.FriendMemberStatus;
import com.dalvotix.vkurse.data.model.api.yandex_geocode.GeocodeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import rx.Observable;

/**
 * Makes requests to the APIs and converts their results into models.
 * Instance variables hold positions between subsequent calls.
 *
 * Each call waits for a free slot before using a client, converts the
 * result of the call with the wrapper classes and finally holds a delay
 * before the next request, so that the API would not get flooded with requests.
 */
public class ApiHelper {

	/**
	 * Milliseconds; used for the tick stream and passed after each request, so consecutive calls
	 * are spaced out.
	 */
	private static final long POLLING_DELAY = 400L;

	private InfoApi infoApi;
	private GroupsApi groupsApi;
	private YandexApi yandexApi;
	private UsersApi usersApi;
	private PreferenceHelper preferences;
	private EventWrapper eventWrapper;
	private UserModelWrapper userWrapper;


	/**
	 * Positions kept between calls: markerIndex into the list given to getMarkersWithFriends,
	 * letterIndex into searchChars, lastCityId to detect a city change.
	 */
	private int markerIndex = 0;
	private int letterIndex = 0;
	private int lastCityId = 0;

	/**
	 * Volatile because it is set in waitForSlot and read by tickWhenIdle from stream callbacks
	 * rather than the caller's thread.
	 */
	private volatile boolean requestBusy;
	private String apiVersion;

	/**
	 * 66 entries; their order decides which letter a resumed getEventMarkers continues from.
	 */
	private static final String[] searchChars = {
	         "а", "я", "о", "ё", "у", "ю", "е", "э", "ы", "и",
	         "б", "в", "г", "д", "ж", "з", "й", "к", "л", "м",
	         "н", "р", "п", "с", "т", "ф", "х", "ц", "ч", "ш",
	         "щ", "a", "e", "y", "u", "i", "o", "b", "c", "d",
	         "f", "g", "h", "j", "k", "l", "m", "n", "p", "q",
	         "r", "s", "t", "v", "w", "x", "z", "1", "2", "3",
	         "4", "5", "6", "7", "8", "9"};

	/**
	 * Each array is joined with commas into the fields argument, e.g.
	 * "name,photo_50,photo_100,domain".
	 */
	private static final String[] userFields  = {"name", "photo_50", "photo_100", "domain"};
	private static final String[] eventFields = {"place", "status", "description", "start_date", "member_status"};
	private static final String[] eventMarkerFields = {"place", "member_status"};
	private static final String[] userPhotoFields = {"photo_100", "photo_200", "domain"};

	public ApiHelper(String apiVersion, PreferenceHelper preferences, InfoApi infoApi, UsersApi usersApi, GroupsApi groupsApi, YandexApi yandexApi, EventWrapper eventWrapper, UserModelWrapper userWrapper) {
		this.infoApi = infoApi;
		this.usersApi = usersApi;
		this.groupsApi = groupsApi;
		this.yandexApi = yandexApi;
		this.eventWrapper = eventWrapper;
		this.userWrapper = userWrapper;
		this.preferences = preferences;
		this.apiVersion = apiVersion;
	}

	public Observable<List<Country>> getCountries() {
		return waitForSlot(1)
				.flatMap(integer -> infoApi.getCountries(preferences.getAccessToken(), apiVersion))
				.filter(ApiModel::hasData)
				.map(ApiModel::getResponse)
				.map(ResponseArray::getItems)
				.map(Arrays::asList);
	}

	/**
	 * Same request as searchCities with an empty query.
	 */
	public Observable<List<City>> getCities(int countryId) {
		return waitForSlot(1)
				.flatMap(integer -> infoApi.getCities(preferences.getAccessToken(), countryId, "", apiVersion))
				.filter(ApiModel::hasData)
				.map(ApiModel::getResponse)
				.map(ResponseArray::getItems)
				.map(Arrays::asList);
	}

	/**
	 * Searches event markers for each character of the search alphabet,
	 * continuing from the last character while the city stays the same.
	 */
	public Observable<List<MarkerEventModel>> getEventMarkers(int countryId, int cityId) {

		//reset irrelevant when city changes
		if(lastCityId != cityId) {
			lastCityId = cityId;
			letterIndex = 0;
		}

		// Copied so the remaining count is fixed when the chain is built: resuming at 10 of 66
		// leaves 56 letters.
		int nextIndex = letterIndex;

		// letterIndex advances on every idle tick, so a new call for the same city picks up where
		// the previous stream stopped.
		return tickWhenIdle()
				.map(integer -> letterIndex++)
				.take(searchChars.length - nextIndex) //finish at the end of array
				.doOnCompleted(() -> letterIndex = 0) //reset on complete
				.flatMap(i -> groupsApi.getEventsMarkers(preferences.getAccessToken(), searchChars[i], countryId, cityId, StringUtils.join(eventMarkerFields, ","), 1, "event", apiVersion))
				.filter(ApiModel::hasData) //pass only if has data
				.map(ApiModel::getResponse)
				.map(ResponseArray::getItems)
				.map(Arrays::asList)
				.map(eventWrapper::toMarkerEventModels)
				.filter(events-> !events.isEmpty()); //filter empties
	}

	/**
	 * Returns the current user's friends.
	 */
	private Observable<List<UserModel>> getFriends() {
		// Called only after waitForSlot in getFriendsAtEvent, so it takes no slot itself.
		return usersApi.getFriends(preferences.getAccessToken(), StringUtils.join(userFields, ","), apiVersion)
				.filter(ApiModel::hasData)
				.map(ApiModel::getResponse)
				.map(ResponseArray::getItems)
				.map(Arrays::asList)
				.map(userWrapper::toUserModels)
				.delay(POLLING_DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns ids of the user's friends.
	 */
	private Observable<long[]> getFriendIds() {
		// Called only after waitForSlot in getMarkersWithFriends; a null response or null body is
		// dropped instead of failing.
		return usersApi.getFriendsIds(preferences.getAccessToken(), apiVersion)
				.filter(resp -> resp != null && resp.getResponse() != null)
				.map(resp -> resp.getResponse().getItems())
				.delay(POLLING_DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * Returns the member statuses of the given users for the event.
	 */
	private Observable<List<FriendMemberStatus>> getFriendMemberStatuses(long eventId, List<Long> userIds) {
		// Every id group waits for its own slot, so statuses for one event may take several
		// requests.
		return Observable.from(userIds).buffer(400)
				.flatMap(ids -> waitForSlot(1).map(i -> ids)) //wait for slot then pass same ids
				.map(ids -> StringUtils.join(ids, ",")) //join each group
				.flatMap(ids -> usersApi.getFriendsMemberStatus(eventId, ids, apiVersion)
						.filter(ApiModelArray::hasResponses)
						.map(ApiModelArray::getResponses)
						.map(Arrays::asList)
						.delay(POLLING_DELAY, TimeUnit.MILLISECONDS));
	}

	/**
	 * The only request builder here that is synchronized on this helper.
	 */
	public synchronized Observable<List<City>> searchCities(int countryId, String query) {
		return waitForSlot(1)
				.flatMap(integer -> infoApi.getCities(preferences.getAccessToken(), countryId, query, apiVersion))
				.filter(ApiModel::hasData)
				.map(ApiModel::getResponse)
				.map(ResponseArray::getItems)
				.map(Arrays::asList);
	}

	/**
	 * Only the first returned user is converted; any further entries are ignored.
	 */
	public Observable<UserModel> getCurrentUser() {
		return waitForSlot(1)
				.flatMap(integer -> infoApi.getUserInfo(preferences.getAccessToken(), StringUtils.join(userPhotoFields, ","), "Nom", apiVersion))
				.filter(ApiModelArray::hasResponses)
				.map(ApiModelArray::getResponses)
				.map(array -> array[0])
				.map(userWrapper::toUserModel); //convert only 1 object
	}

	/**
	 * Called only after waitForSlot by loadEventDetail and getEventDetailAt, so it takes no slot
	 * itself.
	 */
	private Observable<EventDetailModel> getEventDetail(long eventId) {
		return groupsApi.getEventById(preferences.getAccessToken(), eventId, StringUtils.join(eventFields, ","), apiVersion)
				.filter(ApiModelArray::hasResponses)
				.map(ApiModelArray::getResponses)
				.map(array -> array[0])
				.map(eventWrapper::toEventDetailModel)
				.delay(POLLING_DELAY, TimeUnit.MILLISECONDS);
	}

	private Observable<Integer> tick() {
		return Observable.interval(POLLING_DELAY, TimeUnit.MILLISECONDS)
				.map(Long::intValue);
	}

	private Observable<Integer> tickWhenIdle() {
		return tick().filter(integer -> !requestBusy);
	}

	/**
	 * Waits for a free request slot and holds it while emitting,
	 * releasing it on completion or error.
	 */
	private Observable<Integer> waitForSlot(int value) {
		// Callers use the emitted numbers as request indexes, counted from the slot's start; the
		// busy flag is shared by every method that waits here.
		return tick()
				.skipWhile(i -> requestBusy && i != 8)
				.map(i -> {
					//Lock when first item arrives.
					requestBusy = true;
					return i;
				})
				.skip(1)
				.zipWith(Observable.range(0, value), (tick, index) -> index)
				.doOnCompleted(() -> requestBusy = false)
				.doOnError((Throwable t) -> requestBusy = false);
	}

	public Observable<JoinLeaveResponse> leaveEvent(long eventId, String captchaSid, String captchaKey) {
		return waitForSlot(1)
				.flatMap(integer -> groupsApi.leaveFromEvent(preferences.getAccessToken(), eventId, captchaSid, captchaKey, apiVersion))
				.delay(POLLING_DELAY, TimeUnit.MILLISECONDS);
	}

	public Observable<JoinLeaveResponse> joinEvent(long eventId, int status, String captchaSid, String captchaKey) {
		return waitForSlot(1)
				.flatMap(integer -> groupsApi.joinToEvent(preferences.getAccessToken(), eventId, status, captchaSid, captchaKey, apiVersion))
				.delay(POLLING_DELAY, TimeUnit.MILLISECONDS);
	}

	/**
	 * Gets coordinates of an address.
	 */
	public Observable<GeocodeModel> geocodeAddress(String apiKey, String address) {
		// Skips waitForSlot, so geocoding neither waits for nor sets the shared busy flag.
		return yandexApi.getCoordinatesByAddress("json", "locality", address, apiKey)
				.filter(ApiModel::hasData)
				.map(ApiModel::getResponse);
	}

	public Observable<EventDetailModel> loadEventDetail(long eventId) {
		return waitForSlot(1)
				.flatMap(integer -> getEventDetail(eventId));
	}

	/**
	 * Each emitted number is used as an index into events, so value is events.size(): a list of 3
	 * gives details for indexes 0, 1 and 2.
	 */
	public Observable<EventDetailModel> getEventDetailAt(List<MarkerEventModel> events) {
		return waitForSlot(events.size()) //wait for slot on every polling interval
				.flatMap(integer -> getEventDetail(events.get(integer).getEventId()));
	}

	/**
	 * A friend is kept only if a status for their id reports isMember; friends with no returned
	 * status are dropped.
	 */
	public Observable<List<UserModel>> getFriendsAtEvent(long eventId) {
		return waitForSlot(1) //wait on initiation
				.flatMap(integer -> getFriends())
				.flatMap(users -> {
					return Observable.<List<Long>>just(userWrapper.toUserIds(users)) //get ids of all friends
							.flatMap(ids -> getFriendMemberStatuses(eventId, ids)) //and relay their membership statuses
							.map(statuses -> { //pass only those who are participating
								List<Long> participatingFriendIds = new ArrayList<>();
								for(FriendMemberStatus status : statuses)
									if(status.isMember())
										participatingFriendIds.add(status.getUserId());
								return participatingFriendIds;
							}).map(friendIds -> {
								//and keep only those friends
								List<UserModel> friendsAtEvent = new ArrayList<>();
								for(UserModel user : users)
									if(friendIds.contains(user.getUserId()))
										friendsAtEvent.add(user);
								return friendsAtEvent;
							});
				});
	}

	/**
	 * Returns pairs where each pair contains
	 * a marker and a boolean flag showing if a marker has
	 * a friend on it.
	 */
	public Observable<Pair<MarkerEventModel, Boolean>> getMarkersWithFriends(List<MarkerEventModel> markers) {
		// Restarts at 0 for each new marker list; each idle tick then takes the next marker.
		markerIndex = 0;

		return waitForSlot(1)
				.flatMap(integer -> getFriendIds())
				.map( //pass through stream as list
						longs -> {
							// Boxes the long[] into a List<Long>, the type getFriendMemberStatuses
							// takes.
							ArrayList<Long> list = new ArrayList<>();
							for(long value : longs)
								list.add(value);
							return list;
						}
				).flatMap(ids -> tickWhenIdle()
						.take(markers.size()) //complete after processing all markers
						.map(i -> markers.get(markerIndex++)) //take the next marker
						.flatMap(marker ->
								getFriendMemberStatuses(marker.getEventId(), ids) //transform each to friends status for the marker
										.map(statuses -> { //true if any friend is a member, false otherwise
											// Returns true on the first member found; an empty
											// status list gives false.
											for (FriendMemberStatus status : statuses) {
												if (status.isMember())
													return new Pair<>(marker, true);
											}
											return new Pair<>(marker, false);
										})
						)
				);

	}
}
