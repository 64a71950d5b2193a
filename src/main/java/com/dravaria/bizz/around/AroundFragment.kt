/*
 * Shows groups near the user as map markers and as a list. Once the map is ready and a location
 * fix arrives, the fix is stored and used to request suggested groups. Results arrive through
 * updateSuggestedAroundGroup, which fills the adapter, updates the empty view and rebuilds one
 * marker per group, each tagged with its Group. Tapping a marker opens a dialog with a join
 * button. Open-group joins record selectedPosition and selectedGroupJid first, and
 * onJoinGroupSuccess later reads them to remove the matching marker and list row.
 */
package com.dravaria.bizz.around

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talvotra.database.CfDatabaseManager
import com.talvotra.lib.ZalderioFlyClient
import com.talvotra.service.ChatService
import com.talvotra.utils.Constants
import com.talvotra.v2.utils.LogMessage
import com.crashlytics.android.Crashlytics
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.dravaria.bizz.AppController
import com.dravaria.bizz.R
import com.dravaria.bizz.around.presenters.AroundPresenter
import com.dravaria.bizz.around.views.IAroundView
import com.dravaria.bizz.base.BaseActivity
import com.dravaria.bizz.base.BaseFragment
import com.dravaria.bizz.base.helpers.decodeUTF
import com.dravaria.bizz.base.helpers.lazyBind
import com.dravaria.bizz.base.helpers.ResourceHelper
import com.dravaria.bizz.group.OpenGroupHelper
import com.dravaria.bizz.group.SearchGroupsResultsActivity
import com.dravaria.bizz.group.models.Group
import com.dravaria.bizz.helper.Logger
import com.dravaria.bizz.helper.MediaUtils
import com.dravaria.bizz.utils.LocationFinder
import com.dravaria.bizz.utils.LocationUtils
import com.dravaria.bizz.views.EmptyView
import com.dravaria.bizz.views.SearchBar
import java.util.ArrayList
import java.util.Collections

class AroundFragment : BaseFragment<IAroundView, AroundPresenter>(), OnMapReadyCallback, IAroundView,
        GoogleMap.OnMarkerClickListener,
        LocationFinder.LocationCallback, AroundGroupsAdapter.OpenGroupRequest,OpenGroupHelper.JoinOpenGroupCallback {
    /**
     * Stays null until onMapReady, and most map, location and refresh work is skipped while it is
     * null.
     */
    private var mMap: GoogleMap? = null
    val mSuggestedGroupsRV: RecyclerView by lazyBind(R.id.rv_around_suggested_groups)
    val mMapContainer: RelativeLayout by lazyBind(R.id.rl_around_map_container)

    var mAdapter: AroundGroupsAdapter? = null

    var mLocationFinder: LocationFinder? = null
    private var infoWindow: Dialog? = null
    private var mSearchBar: SearchBar? = null
    private var mSearchBarOverlay: View? = null
    private val zalderioFlyClient = ZalderioFlyClient()
    /**
     * A value of -1 means no join is pending. joinOpenGroup and removeJoinedGroup set it, and
     * onJoinGroupSuccess reads it and resets it.
     */
    private var selectedPosition = -1
    /**
     * Coordinates of the last fix, kept as strings so later refreshes can re-request groups
     * without a new fix.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    /**
     * Joined with commas for each request, so [0, 3] is sent as "0,3". onSetupView adds 0 as the
     * starting category.
     */
    private var selectedCategories: ArrayList<Int> = ArrayList()
    private var openGroupHelper: OpenGroupHelper? = null
    /**
     * Holds the markers currently on the map, so that a marker can be found by its Group tag and
     * removed after a join.
     */
    private var markerList: MutableList<Marker> = Collections.synchronizedList(ArrayList())
    /**
     * Compared with the id of each marker's Group tag in onJoinGroupSuccess.
     */
    private var selectedGroupJid: String? = null

    /**
     * The location lookup starts only when both the map and the host activity exist.
     */
    override fun onMapReady(map: GoogleMap?) {
        Logger.i("Map ready")
        mMap = map
        if (activity != null && map != null)
            findLocation()

    }

    override fun onCurrentLocationFound(location: Location?) {
        LogMessage.v("current location::", "location found")

        // The finder is stopped after the first fix, so one fix leads to one group request.
        mLocationFinder?.stop()
        if (mMap != null && location != null) {

            latitude = location.latitude.toString()

            longitude = location.longitude.toString()

            // Asks for the first page of groups near this fix, filtered by the comma-joined
            // categories.
            zalderioFlyClient.groupManager.getSuggestedAroundGroups("", 1, TextUtils.join(",", selectedCategories),
                    location.latitude.toString(), location.longitude.toString())
            val cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(LatLng(location.latitude, location.longitude), LocationUtils.getZoomLevel(50000))
            mMap?.animateCamera(cameraUpdate)

        }
    }

    private var groupList: ArrayList<Group> = ArrayList()
    /**
     * The stored list, the adapter and the empty view are updated even when the map is not ready.
     * In that case markers are built on a later call.
     */
    fun updateSuggestedAroundGroup(groupList: ArrayList<Group>) {
        this.groupList = groupList
        mAdapter?.setData(groupList)
        validateEmptyView()

        if (mMap != null) {
            // Clearing the map removes the old markers from view, and markerList is emptied with
            // it.
            mMap?.clear()
            // Old markers are dropped here so that the list only holds markers for the new groups.
            markerList.clear()
            for (group in groupList) {
                if (activity != null) {
                    if (mMap != null) {
                        try {

                            // A group with a blank coordinate gets no marker. A non-numeric
                            // coordinate throws NumberFormatException, which is logged, and that
                            // group is skipped.
                            if (!TextUtils.isEmpty(group.latitude) && !TextUtils.isEmpty(group.longitude)) {
                                val markerBitmap = MarkerMaker(activity!!)
                                // MarkerMaker builds marker options from the group image and hands
                                // them to this block. The block sets the position, adds the
                                // marker, tags it with its Group and records it.
                                markerBitmap.makeMarker(group.imageUrl) {
                                    markerList.add(mMap!!.addMarker(
                                            it.position(LatLng(group.latitude.toDouble(), group.longitude.toDouble()))
                                    ).apply {
                                        tag = group
                                    })
                                }
                            }
                        }catch (nfe:NumberFormatException){
                            Crashlytics.log(100,"Number format exception in map","Lat : ${group.latitude} Lng : ${group.longitude} Group : ${group.groupName}")
                        }
                    }
                }
            }
            // The listener is attached after the markers are built, so any tap goes to
            // onMarkerClick.
            mMap!!.setOnMarkerClickListener(this)
        }
    }


    /**
     * When no fix can be found, the empty view is shown and the list hidden. The text stays as
     * validateEmptyView last set it.
     */
    override fun onLocationFixFailed(whatHappened: String?) {
        with(mEmptyView){
            visibility= View.VISIBLE
            mSuggestedGroupsRV.visibility=View.GONE
        }
    }

    /**
     * Returning true tells GoogleMap the click is handled, so its default info window and camera
     * move are skipped in favour of showPopUp.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        showPopUp(marker)
        return true
    }




    private fun showPopUp(marker: Marker?) {
        mMap?.let { map ->
            val cameraUpdate = CameraUpdateFactory
                    .newLatLng(marker?.position);
            // index taken from the marker id after its first character
            val groupIndex: Int = marker?.id?.substring(1)?.toInt()!!
            // The tag is the Group set in updateSuggestedAroundGroup.
            val group = marker!!.tag as Group
            infoWindow = Dialog(activity!!)
            infoWindow?.setContentView(LayoutInflater.from(activity).inflate(R.layout.dialog_map_group_info,
                    null))
            val name: TextView = infoWindow!!.findViewById(R.id.group_name)
            val image: ImageView = infoWindow!!.findViewById(R.id.group_image)
            val description: TextView = infoWindow!!.findViewById(R.id.group_description)
            val distance: TextView = infoWindow!!.findViewById(R.id.group_distance)
            val actionButton: TextView = infoWindow!!.findViewById(R.id.tv_friends_group_button)
             // The adapter sets up the action button for this group's type and id. The button's
             // text is read again when it is clicked.
             mAdapter?.setJoinRequestOption(actionButton,group.groupType,group.id)
            val distanceVal = group.distanceFromUser.toString() + " " + getString(R.string.txt_miles_away)
            name.text = group.groupName.decodeUTF()
            description.text = group.groupStatus.decodeUTF()
            distance.text = distanceVal
            MediaUtils.loadImageWithGlide(activity,group.imageUrl,image,R.drawable.ic_group_primary_vector)
            actionButton.setOnClickListener {
                // The button text is read at click time, so the presenter receives whatever label
                // the adapter last set.
                mPresenter.joinGroup(group, actionButton.text.toString(), actionButton, groupIndex)

            }
            // The dialog shows only after the 200 ms camera move finishes. If the move is
            // cancelled, no dialog appears.
            map.animateCamera(cameraUpdate, 200, object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    infoWindow!!.show()
                }

                override fun onCancel() {
                }
            })
        }

    }

    /**
     * When the fragment is visible, a fresh fix is requested. When it is hidden but coordinates
     * are stored, groups are re-requested with them. Otherwise nothing happens.
     */
    private fun findLocation() {
        if (mMap != null && userVisibleHint) {
            mLocationFinder = LocationUtils.getLocationFinder(activity as BaseActivity<*, *>)
            mLocationFinder?.getCurrentLocation(this)
        } else if (mMap != null && latitude != null && longitude != null) {

            zalderioFlyClient.groupManager.getSuggestedAroundGroups("", 1, TextUtils.join(",", selectedCategories), latitude, longitude)


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded so that the location finder receives them as well.
        mLocationFinder?.onActivityResult(requestCode, resultCode, data)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            // Becoming visible with a stored fix refreshes the requested jids and the groups.
            // Without a stored fix it falls back to findLocation.
            if (mMap != null && latitude != null && longitude != null) {
                updateRequestedJid()
                zalderioFlyClient.groupManager.getSuggestedAroundGroups("", 1, TextUtils.join(",", selectedCategories), latitude, longitude)
            } else
                findLocation()

        }

    }

    override fun initPresenter(): AroundPresenter = AroundPresenter()
    private var requestedJids: ArrayList<String> = ArrayList()
    /**
     * The adapter is given requestedJids before updateRequestedJid fills it, and the presenter is
     * initialised last, once the views are bound.
     */
    override fun onSetupView(savedInstanceState: Bundle?) {

        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mSearchBar = findViewById(R.id.sb_around)
        mSearchBarOverlay = findViewById(R.id.v_sb_around_overlay)
        mSearchBar?.editText?.isEnabled = false
        mSearchBarOverlay?.setOnClickListener {
            // Tapping the overlay opens group search with request code 4083 and the current
            // categories, because the search text box itself is disabled.
            SearchGroupsResultsActivity.start(activity, 4083, selectedCategories)
        }

        openGroupHelper = OpenGroupHelper(this)
        selectedCategories.add(0)
        requestedJids = ArrayList()
        markerList=ArrayList()
        validateEmptyView()
        // The list scrolls horizontally in portrait and vertically otherwise.
        if(activity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            mSuggestedGroupsRV.layoutManager=LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false)
        else
            mSuggestedGroupsRV.layoutManager=LinearLayoutManager(activity)
        // Any earlier adapter is detached before the new one is attached.
        if (mSuggestedGroupsRV.adapter != null)
            mSuggestedGroupsRV.adapter = null
        mAdapter = AroundGroupsAdapter(activity, null,this, requestedJids)
        updateRequestedJid()
        mSuggestedGroupsRV.adapter = mAdapter
        mPresenter.initViews()

    }

    override fun addJoinedGroup(id: String?,position:Int) {
        // The stored jid is the id plus the secure group host suffix, and the row at position is
        // redrawn.
        requestedJids.add(id!! + Constants.getSecureGroupHost())
        mAdapter?.notifyItemChanged(position)

    }

    override fun joiningOpenGroup(id:String?, position: Int) {
        joinOpenGroup(id!!,position)
    }

    /**
     * The position and jid are recorded before the join starts so onJoinGroupSuccess knows what to
     * remove. The request uses the id plus the open secure group host suffix.
     */
    override fun joinOpenGroup(groupJid: String, adapterPosition: Int) {
        selectedPosition=adapterPosition
        selectedGroupJid=groupJid
        showLoading()
        openGroupHelper?.joinOpenGroup(groupJid + Constants.getOpenSecureGroupHost())
    }

    /**
     * The dialog is closed, the marker whose Group id equals selectedGroupJid is removed, and the
     * adapter row at selectedPosition is removed if one is set. The pending position is then
     * cleared.
     */
    override fun onJoinGroupSuccess() {
        if(infoWindow?.isShowing == true) infoWindow?.dismiss()
        if(!markerList.isEmpty()){
            // The marker is looked up by the joined group's id, since markerList order can differ
            // from the adapter position.
            val marker = markerList.firstOrNull { (it.tag as? Group)?.id == selectedGroupJid }
            if (marker != null) {
                marker.remove()
                markerList.remove(marker)
            }
        }
        if(selectedPosition !=-1)
        mAdapter?.removeJoinedGroup(selectedPosition)
        selectedPosition=-1
        hideLoading()
    }

    fun onCategorySelected(selectedCategory: ArrayList<Int>) {
        // An empty selection keeps the previous categories, and groups are then re-requested with
        // the stored coordinates.
        if (selectedCategory.isNotEmpty())
            selectedCategories = selectedCategory
        zalderioFlyClient.groupManager.getSuggestedAroundGroups("", 1, TextUtils.join(",", selectedCategories),
                latitude.toString(), longitude.toString())
    }

    private fun updateRequestedJid(){
        // Each jid of a requested group in the local database is appended, and the adapter
        // receives the list.
        for (user in CfDatabaseManager.GROUP_USER.getRequestedGroups()) {
            requestedJids.add(user.jid)
        }
        mAdapter?.updateRequestedJid(requestedJids)
    }

    private fun validateEmptyView() {
        // With no groups, the first matching case sets the message: no network, then connected
        // with no groups, then neither location permission granted. If none match, the empty view
        // is hidden too.
        if (groupList.isEmpty()) {
            with(mEmptyView) {
                visibility = View.VISIBLE
                mSuggestedGroupsRV.visibility = View.GONE
                hideIcon()
                if (!AppController.isNetConnected(AppController.getAppContext())) {
                    text = ResourceHelper.getString(R.string.msg_no_internet_title)
                    subText = ResourceHelper.getString(R.string.msg_no_internet)
                } else if (ChatService.isXMPPConnected()) {
                    hideIcon()
                    text = ResourceHelper.getString(R.string.error_no_group_found)
                }
                else if (activity.let { it == null || ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED } && this@AroundFragment.context.let { it == null || ActivityCompat.checkSelfPermission(it, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED }) {

                    // This case is reached only when the network is up and the chat service is not
                    // connected.
                    text = ResourceHelper.getString(R.string.error_cannot_find_location)
                }else {
                    text=""
                    visibility=View.GONE
                }
            }
        } else {
            // With groups present, the list is shown and the empty view hidden.
            mSuggestedGroupsRV.visibility = View.VISIBLE
            with(mEmptyView)
            {
                visibility = View.GONE
            }
        }
    }

    override fun getContentLayoutRes(): Int = R.layout.fragment_around
    private val mEmptyView: EmptyView by lazyBind(R.id.ev_around)

    /**
     * Finds the first group with this id, removes it and records its index and jid.
     * onJoinGroupSuccess then removes the matching marker and the adapter row at that same index.
     */
    fun removeJoinedGroup(groupJid: String) {
            for(i in 0 until groupList.size){
                if (groupList[i].id==groupJid){
                    groupList.removeAt(i)
                    selectedPosition=i
                    selectedGroupJid=groupJid
                    onJoinGroupSuccess()
                    break;
                }
            }
    }

    /**
     * On failure only the loading indicator is hidden. selectedPosition and selectedGroupJid stay
     * until the next join sets them.
     */
    override fun onJoinGroupFailure() {
        hideLoading()
    }


}
