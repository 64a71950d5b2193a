/*
 * Turns a JSON array of profile objects into Group models on a background thread and hands the
 * list to the subclass's onGroupsLoaded on the main thread. Each element is read into a Vcard via
 * Gson, and its fields are copied with nulls replaced by empty strings. When the suggested flag is
 * set and a group has both coordinates, its distance in miles from the user's latitude and
 * longitude is stored; otherwise the distance is 0.0.
 */
package com.dravaria.bizz.helper;

import android.location.Location;
import android.os.AsyncTask;

import com.talvotra.model.Vcard;
import com.talvotra.v2.utils.LogMessage;
import com.dravaria.bizz.dashboard.utils.Utils;
import com.dravaria.bizz.group.models.Group;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AysncTask to convert the Json string to Group List.
 */
public abstract class FriendsGroupsLoader extends AsyncTask<Void, Void, ArrayList<Group>> {

  private String groupProfiles;
  private boolean isSuggestedAroundGroup = false;
  private String latitude;
  private String longitude;

  /**
   * The user's latitude and longitude are parsed only for suggested groups that have coordinates,
   * so they are not read otherwise.
   */
  public FriendsGroupsLoader(final String profiles, boolean suggestedGroup, String latitude,
          String longitude) {
    groupProfiles = profiles;
    isSuggestedAroundGroup = suggestedGroup;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  protected abstract void onGroupsLoaded(final ArrayList<Group> groups);

  @Override
  protected ArrayList<Group> doInBackground(Void... params) {
    ArrayList<Group> groups = new ArrayList<>();
    //create group model & set details
    //parse to json
    try {
      JSONArray jsonArray = new JSONArray(groupProfiles);
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        Vcard profileDetails = Utils.getGSONInstance().fromJson(
            jsonObject.toString(), Vcard.class);
        Group gDetails = new Group();
        gDetails.setId(com.talvotra.utils.Utils.returnEmptyStringIfNull(profileDetails.getJid()));
        gDetails.setGroupName(com.talvotra.utils.Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(profileDetails.getNickName())));
        gDetails.setImageUrl(com.talvotra.utils.Utils.returnEmptyStringIfNull(profileDetails.getImage()));
        gDetails.setGroupStatus(com.talvotra.utils.Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(profileDetails.getStatus())));
        gDetails.setGroupType(com.talvotra.utils.Utils.returnEmptyStringIfNull(profileDetails.getGroupType()));
        gDetails.setLatitude(com.talvotra.utils.Utils.returnEmptyStringIfNull(profileDetails.getGroupLatitude()));
        gDetails.setLongitude(com.talvotra.utils.Utils.returnEmptyStringIfNull(profileDetails.getGroupLongitude()));
        if (isSuggestedAroundGroup && profileDetails.getGroupLatitude() != null
                && profileDetails.getGroupLongitude() != null) {
          gDetails.setDistanceFromUser(calculateDistance(profileDetails.getGroupLatitude(),
                  profileDetails.getGroupLongitude()));
        } else {
          gDetails.setDistanceFromUser(0.0);
        }
        groups.add(gDetails);
      }
    } catch (Exception e) {
      LogMessage.e(e);
    }
    return groups;
  }

  @Override
  protected void onPostExecute(ArrayList<Group> groups) {
    super.onPostExecute(groups);

    // Runs on the main thread after doInBackground and passes the list on even when it is empty or
    // partial.
    onGroupsLoaded(groups);
  }

  /**
   * distanceTo gives metres; dividing by 1000 and then by 1.609... gives miles, so 16093.4 m
   * becomes 16.0934 km and about 10 miles.
   */
  private double calculateDistance(String groupLat, String groupLang) {
    Location myLocation = new Location("CurrentLocation");
    myLocation.setLatitude(Double.parseDouble(latitude));
    myLocation.setLongitude(Double.parseDouble(longitude));
    Location groupLocation = new Location("GroupLocation");
    groupLocation.setLatitude(Double.parseDouble(groupLat));
    groupLocation.setLongitude(Double.parseDouble(groupLang));
    double distance = myLocation.distanceTo(groupLocation);
    distance = (distance / 1000);
    //in KM(Kilometer), converted to miles
    return distance / 1.609339952468872;
  }
}
